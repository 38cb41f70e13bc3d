/*
 * Modal form for creating or editing one Episode in place; an id of 0 marks a new episode and
 * picks the window title, header text and confirm-button label. Fields are pre-filled from the
 * episode, and only onOK writes back, after checking that the title is not blank, then sets
 * confirmed and closes. Cancel or closing the window leaves the episode untouched and confirmed
 * false. Because the dialog is modal, a caller that shows it is blocked until it closes and can
 * then read isConfirmed and getEpisode.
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
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import mirivo.model.Episode;
import mirivo.ui.Theme;

/**
 * Dialogue d'ajout / edition d'un episode.
 */
public class EpisodeDialog extends JDialog {

    private final Episode episode;
    /**
     * Set only by a successful onOK; stays false on cancel or window close.
     */
    private boolean confirmed = false;

    private JTextField titleField;
    private JTextField dateField;
    private JTextField durationField;
    private JTextField epNumField;
    private JTextField seasonField;
    private JTextField fileField;
    private JTextArea  descArea;
    private JSlider    ratingSlider;
    private JCheckBox  listenedBox;
    private JCheckBox  favoriteBox;

    public EpisodeDialog(Frame parent, Episode ep) {
        super(parent, ep.getId() == 0 ? "Nouvel episode" : "Modifier l'episode", true);
        this.episode = ep;
        buildUI();
        pack();
        // A zero minimum height keeps the packed height while holding the width at 480 pixels or
        // more.
        setMinimumSize(new Dimension(480, 0));
        setLocationRelativeTo(parent);
        setResizable(false);
    }

    private void buildUI() {
        getContentPane().setBackground(Theme.BG_PANEL);
        setLayout(new BorderLayout());

        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
        header.setBackground(Theme.BG_DARK);
        header.setBorder(Theme.padding(10, 16));
        header.add(Theme.createLabel(
            episode.getId() == 0 ? "+ Nouvel episode" : "Modifier l'episode",
            Theme.FONT_H2, Theme.TEXT_PRIMARY));
        add(header, BorderLayout.NORTH);

        JPanel form = new JPanel(new GridBagLayout());
        form.setBackground(Theme.BG_PANEL);
        form.setBorder(Theme.padding(12, 20, 6, 20));

        // lc styles the label column 0 and fc the stretching field column 1; both objects are
        // reused for every row with only gridy changed, which works because GridBagLayout copies
        // constraints when a component is added.
        GridBagConstraints lc = new GridBagConstraints();
        lc.anchor = GridBagConstraints.WEST;
        lc.insets = new Insets(5, 0, 5, 10);
        lc.gridx = 0;
        GridBagConstraints fc = new GridBagConstraints();
        fc.fill = GridBagConstraints.HORIZONTAL;
        fc.weightx = 1.0;
        fc.insets = new Insets(5, 0, 5, 0);
        fc.gridx = 1;

        // Each r++ passes the current row and advances it: the six text rows take 0 to 5, then
        // Browse, description, rating, listened and favourite take 6 to 10.
        int r = 0;
        titleField = row(form, "Titre *", str(episode.getTitle()), lc, fc, r++);
        dateField = row(form, "Date (YYYY-MM-DD)", str(episode.getPublishDate()), lc, fc, r++);
        // A duration or episode number of 0 or less shows as an empty field instead of "0".
        durationField = row(form, "Duree (sec)",
            episode.getDurationSeconds() > 0 ? String.valueOf(episode.getDurationSeconds()) : "",
            lc, fc, r++);
        epNumField = row(form, "Num. episode",
            episode.getEpisodeNumber() > 0 ? String.valueOf(episode.getEpisodeNumber()) : "",
            lc, fc, r++);
        seasonField = row(form, "Saison", str(episode.getSeason()), lc, fc, r++);
        fileField = row(form, "Fichier audio", str(episode.getFilePath()), lc, fc, r++);

        // Bouton Parcourir
        lc.gridy = r;
        fc.gridy = r++;
        JButton browse = Theme.createGhostButton("Parcourir...");
        browse.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { browseFile(); }
        });
        // Empty labels fill column 0 so the button and check boxes line up under the fields.
        form.add(new JLabel(""), lc);
        form.add(browse, fc);

        // Description
        lc.gridy = r; fc.gridy = r++;
        // Top-aligns the label with the multi-line area; it is reset to WEST before the rating
        // row.
        lc.anchor = GridBagConstraints.NORTHWEST;
        descArea = new JTextArea(str(episode.getDescription()), 3, 28);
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

        // Note
        lc.anchor = GridBagConstraints.WEST;
        lc.gridy = r; fc.gridy = r++;
        // JSlider rejects an initial value outside 0..5, so the episode's rating must be in that
        // range when the dialog is built.
        ratingSlider = new JSlider(0, 5, episode.getRating());
        ratingSlider.setMajorTickSpacing(1);
        ratingSlider.setPaintTicks(true);
        ratingSlider.setPaintLabels(true);
        ratingSlider.setBackground(Theme.BG_PANEL);
        ratingSlider.setFont(Theme.FONT_SMALL);
        form.add(Theme.createLabel("Note", Theme.FONT_BODY, Theme.TEXT_SECONDARY), lc);
        form.add(ratingSlider, fc);

        // Ecoute
        lc.gridy = r; fc.gridy = r++;
        listenedBox = new JCheckBox("Marquer comme ecoute", episode.isListened());
        listenedBox.setBackground(Theme.BG_PANEL);
        listenedBox.setForeground(Theme.COLOR_LISTENED);
        listenedBox.setFont(Theme.FONT_BODY);
        form.add(new JLabel(""), lc);
        form.add(listenedBox, fc);

        // Favori
        lc.gridy = r; fc.gridy = r++;
        favoriteBox = new JCheckBox("Marquer comme favori", episode.isFavorite());
        favoriteBox.setBackground(Theme.BG_PANEL);
        favoriteBox.setForeground(Theme.ACCENT2);
        favoriteBox.setFont(Theme.FONT_BODY);
        form.add(new JLabel(""), lc);
        form.add(favoriteBox, fc);

        add(form, BorderLayout.CENTER);

        // Boutons
        JPanel btns = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        btns.setBackground(Theme.BG_PANEL);
        btns.setBorder(Theme.padding(4, 20, 12, 20));
        JButton cancel = Theme.createGhostButton("Annuler");
        cancel.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { dispose(); }
        });
        JButton ok = Theme.createAccentButton(episode.getId() == 0 ? "Ajouter" : "Enregistrer");
        ok.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { onOK(); }
        });
        btns.add(cancel); btns.add(ok);
        add(btns, BorderLayout.SOUTH);
    }

    private JTextField row(JPanel form, String label, String val,
                            GridBagConstraints lc, GridBagConstraints fc, int r) {
        // Writes gridy into the caller's shared constraints, so they keep that row after the call.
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

    private void browseFile() {
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter(
            "Fichiers audio (*.wav,*.mp3,*.ogg,*.aiff)", "wav","mp3","ogg","aiff","au"));
        // Only an approved choice replaces the path; cancelling the chooser leaves the field as it
        // was.
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            fileField.setText(fc.getSelectedFile().getAbsolutePath());
    }

    private void onOK() {
        String t = titleField.getText().trim();
        // A blank title shows a warning and returns before any setter runs, so the dialog stays
        // open and the episode is unchanged.
        if (t.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Le titre est obligatoire.",
                "Champ manquant", JOptionPane.WARNING_MESSAGE);
            return;
        }
        episode.setTitle(t);
        // An empty date is stored as an empty string, not null.
        episode.setPublishDate(dateField.getText().trim());
        // Unparseable or empty numbers are ignored, keeping the episode's previous value: clearing
        // the duration of a 120-second episode still leaves 120.
        try { episode.setDurationSeconds(Integer.parseInt(durationField.getText().trim())); }
        catch (NumberFormatException ignored) {}
        try { episode.setEpisodeNumber(Integer.parseInt(epNumField.getText().trim())); }
        catch (NumberFormatException ignored) {}
        episode.setSeason(seasonField.getText().trim());
        episode.setFilePath(fileField.getText().trim());
        episode.setDescription(descArea.getText().trim());
        // The stored rating is always within 0 to 5, the slider's range.
        episode.setRating(ratingSlider.getValue());
        episode.setListened(listenedBox.isSelected());
        episode.setFavorite(favoriteBox.isSelected());
        // Set only after every field has been written back.
        confirmed = true;
        dispose();
    }

    /**
     * Turns null into an empty string for the text components.
     */
    private String str(String s) { return s != null ? s : ""; }
    public boolean isConfirmed()  { return confirmed; }
    public Episode getEpisode()   { return episode; }
}
