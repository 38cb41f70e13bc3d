/*
 * Modal form for creating or editing one Podcast in place, where an id of 0 marks a new podcast
 * and chooses the title, header and confirm-button label. Text fields and a description area are
 * pre-filled from the podcast; onOK requires a non-blank title and author, then copies every
 * trimmed field back to the same object, sets confirmed and closes. Cancel or closing the window
 * changes nothing and leaves confirmed false, which a caller reads after the modal dialog returns.
 */
package mirivo.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import mirivo.model.Podcast;
import mirivo.ui.Theme;

/**
 * Dialogue d'ajout / edition d'un podcast.
 */
public class PodcastDialog extends JDialog {

    private final Podcast podcast;
    /**
     * Becomes true only after onOK has written every field back.
     */
    private boolean confirmed = false;

    private JTextField titleField;
    private JTextField authorField;
    private JTextField categoryField;
    private JTextField langField;
    private JTextField feedField;
    private JTextArea  descArea;

    public PodcastDialog(Frame parent, Podcast p) {
        super(parent, p.getId() == 0 ? "Nouveau podcast" : "Modifier le podcast", true);
        this.podcast = p;
        buildUI();
        pack();
        // Zero minimum height keeps the packed height; only the width is held at 480 pixels or
        // more.
        setMinimumSize(new Dimension(480, 0));
        setLocationRelativeTo(parent);
        setResizable(false);
    }

    private void buildUI() {
        getContentPane().setBackground(Theme.BG_PANEL);
        setLayout(new BorderLayout());

        // En-tête
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
        header.setBackground(Theme.BG_DARK);
        header.setBorder(Theme.padding(10, 16));
        header.add(Theme.createLabel(
            podcast.getId() == 0 ? "+ Nouveau podcast" : "Modifier le podcast",
            Theme.FONT_H2, Theme.TEXT_PRIMARY));
        add(header, BorderLayout.NORTH);

        // Formulaire
        JPanel form = new JPanel(new GridBagLayout());
        form.setBackground(Theme.BG_PANEL);
        form.setBorder(Theme.padding(14, 20, 8, 20));

        // NORTHWEST on labels keeps the Description label at the top of its taller area; fc
        // stretches fields across column 1. Both objects are reused per row because GridBagLayout
        // copies the constraints on each add.
        GridBagConstraints lc = new GridBagConstraints();
        lc.anchor = GridBagConstraints.NORTHWEST;
        lc.insets = new Insets(6, 0, 6, 10);
        lc.gridx = 0;

        GridBagConstraints fc = new GridBagConstraints();
        fc.fill = GridBagConstraints.HORIZONTAL;
        fc.weightx = 1.0;
        fc.insets = new Insets(6, 0, 6, 0);
        fc.gridx = 1;

        // The five text rows take 0 to 4 and the description takes row 5.
        int row = 0;
        titleField = row(form, "Titre *",    str(podcast.getTitle()),    lc, fc, row++);
        authorField = row(form, "Auteur *",   str(podcast.getAuthor()),   lc, fc, row++);
        categoryField = row(form, "Categorie",str(podcast.getCategory()), lc, fc, row++);
        langField = row(form, "Langue",    str(podcast.getLanguage()), lc, fc, row++);
        feedField = row(form, "URL du flux",str(podcast.getFeedUrl()),   lc, fc, row++);

        // The description row uses a four-line text area inside a scroll pane, wrapping at word
        // boundaries.
        lc.gridy = row; fc.gridy = row++;
        descArea = new JTextArea(str(podcast.getDescription()), 4, 30);
        descArea.setBackground(Theme.BG_CARD);
        descArea.setForeground(Theme.TEXT_PRIMARY);
        descArea.setCaretColor(Theme.TEXT_PRIMARY);
        descArea.setFont(Theme.FONT_BODY);
        descArea.setLineWrap(true);
        descArea.setWrapStyleWord(true);
        descArea.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Theme.BORDER_COLOR), Theme.padding(4, 6)));
        form.add(Theme.createLabel("Description", Theme.FONT_BODY, Theme.TEXT_SECONDARY), lc);
        form.add(new JScrollPane(descArea), fc);

        add(form, BorderLayout.CENTER);

        // Boutons
        JPanel btns = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        btns.setBackground(Theme.BG_PANEL);
        btns.setBorder(Theme.padding(6, 20, 14, 20));

        JButton cancel = Theme.createGhostButton("Annuler");
        cancel.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { dispose(); }
        });
        JButton ok = Theme.createAccentButton(podcast.getId() == 0 ? "Creer" : "Enregistrer");
        ok.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { onOK(); }
        });
        btns.add(cancel);
        btns.add(ok);
        add(btns, BorderLayout.SOUTH);
    }

    private JTextField row(JPanel form, String label, String val,
                            GridBagConstraints lc, GridBagConstraints fc, int r) {
        // Sets gridy on the caller's constraints, which therefore keep this row afterwards.
        lc.gridy = r; fc.gridy = r;
        JTextField f = new JTextField(val, 28);
        f.setBackground(Theme.BG_CARD); f.setForeground(Theme.TEXT_PRIMARY);
        f.setCaretColor(Theme.TEXT_PRIMARY); f.setFont(Theme.FONT_BODY);
        f.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Theme.BORDER_COLOR), Theme.padding(4, 6)));
        form.add(Theme.createLabel(label, Theme.FONT_BODY, Theme.TEXT_SECONDARY), lc);
        form.add(f, fc);
        return f;
    }

    private void onOK() {
        String t = titleField.getText().trim();
        String a = authorField.getText().trim();
        // Either field blank after trimming shows one warning and returns before any setter, so
        // the dialog stays open and the podcast is unchanged: a title of spaces alone counts as
        // blank.
        if (t.isEmpty() || a.isEmpty()) {
            JOptionPane.showMessageDialog(this,
                "Le titre et l'auteur sont obligatoires.", "Champ manquant",
                JOptionPane.WARNING_MESSAGE);
            return;
        }
        podcast.setTitle(t);
        podcast.setAuthor(a);
        // Optional fields are stored trimmed, so a cleared field becomes an empty string rather
        // than null.
        podcast.setCategory(categoryField.getText().trim());
        podcast.setLanguage(langField.getText().trim());
        podcast.setFeedUrl(feedField.getText().trim());
        podcast.setDescription(descArea.getText().trim());
        confirmed = true;
        dispose();
    }

    /**
     * Maps null to an empty string so absent values show as blank fields.
     */
    private String str(String s) { return s != null ? s : ""; }
    public boolean isConfirmed()   { return confirmed; }
    public Podcast getPodcast()    { return podcast; }
}
