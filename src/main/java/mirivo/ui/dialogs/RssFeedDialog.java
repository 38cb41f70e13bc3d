/*
 * Runs a modal two-card dialog that fetches an RSS or Atom feed, previews its podcast and
 * episodes, and saves the episodes the user picks through the PodcastService. The URL card's
 * doFetch parses the feed on a daemon worker thread, then hands the FeedResult back to the Swing
 * event thread. There, showPreview fills the info labels and the EpisodeCheckModel and switches to
 * the preview card. Row clicks and the select buttons change the model, and updateImportBtn keeps
 * the import button's label and enabled state in step with it. doImport reuses or creates the
 * target podcast, saves the checked episodes, sets the imported flag and closes the dialog.
 */
package mirivo.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import mirivo.model.Episode;
import mirivo.model.Podcast;
import mirivo.rss.RssFeedParser;
import mirivo.service.PodcastService;
import mirivo.ui.Theme;

/**
 * Dialog for importing a podcast from an RSS / Atom feed URL.
 *
 * Workflow
 * --------
 * 1. User pastes an RSS / Atom URL and clicks "Charger le flux".
 * 2. The feed is fetched and parsed in a background thread (UI stays live).
 * 3. A preview panel shows:
 *      - Podcast title, author, category, description
 *      - A scrollable, checkbox column listing all parsed episodes
 * 4. "Tout selectionner" / "Tout deselectionner" buttons for convenience.
 * 5. "Importer les episodes selectionnes" saves the podcast (if new) and all
 *    checked episodes.  The dialog closes and reports back via {@link #isImported()}.
 *
 * The dialog is modal so the caller can use {@link #isImported()} to refresh the table.
 *
 * @see RssFeedParser
 */
public class RssFeedDialog extends JDialog {

    // ─── Services / state ─────────────────────────────────────────────────────

    private final PodcastService service;

    // Step 1 – URL input
    private JTextField   urlField;
    /**
     * Disabled and relabelled together with urlField by setFetchingState while a fetch is running,
     * so a second fetch cannot start from the UI until the first reports back.
     */
    private JButton      fetchBtn;
    private JLabel       statusLabel;

    // Step 2 – preview + episode selection
    private JPanel       cardPanel;         // CardLayout panel for steps
    /**
     * The two cards are registered under the keys "step1" and "step2", and buildUI, the back
     * button and showPreview must all use exactly these strings.
     */
    private CardLayout   cardLayout;

    // Preview widgets
    private JLabel       podTitleLabel;
    private JLabel       podAuthorLabel;
    private JLabel       podCatLabel;
    private JLabel       podDescLabel;
    private JLabel       epCountLabel;

    /**
     * Created in buildStep2, so the select-all and select-none lambdas built in that same method
     * only read it when clicked, after it exists.
     */
    private EpisodeCheckModel checkModel;
    private JTable            checkTable;
    private JButton           selectAllBtn;
    private JButton           selectNoneBtn;
    private JButton           importBtn;
    private JButton           backBtn;

    // Parsed result
    private Podcast           parsedPodcast;
    /**
     * The model copies this list, but the Episode objects stay shared, so doImport sets the
     * podcast id on the very objects the parser returned.
     */
    private List<Episode>     parsedEpisodes;

    // Was anything imported?
    private boolean imported = false;

    // ─── Constructor ──────────────────────────────────────────────────────────

    public RssFeedDialog(Frame parent, PodcastService service) {
        // Passing true makes the dialog modal, so the caller's setVisible(true) blocks until
        // dispose and can then read isImported.
        super(parent, "Importer depuis un flux RSS / Atom", true);
        this.service = service;
        // Builds every widget of both cards before sizing, so setUrl and the fetch logic can use
        // the fields as soon as the constructor returns.
        buildUI();
        setSize(720, 560);
        setMinimumSize(new Dimension(560, 420));
        setLocationRelativeTo(parent);
    }

    // ─── UI ───────────────────────────────────────────────────────────────────

    private void buildUI() {
        getContentPane().setBackground(Theme.BG_PANEL);
        setLayout(new BorderLayout());

        // ── Title bar ──
        JPanel header = new JPanel(new BorderLayout(8, 0));
        header.setBackground(Theme.BG_DARK);
        header.setBorder(Theme.padding(10, 16));
        header.add(Theme.createLabel("Importer un flux RSS / Atom", Theme.FONT_H2, Theme.ACCENT), BorderLayout.WEST);
        add(header, BorderLayout.NORTH);

        cardLayout = new CardLayout();
        cardPanel  = new JPanel(cardLayout);
        cardPanel.setBackground(Theme.BG_PANEL);

        // Both cards are built up front, so showPreview only fills in existing step-two widgets
        // and never creates them.
        cardPanel.add(buildStep1(), "step1");
        cardPanel.add(buildStep2(), "step2");

        add(cardPanel, BorderLayout.CENTER);
        cardLayout.show(cardPanel, "step1");
    }

    // ─── Step 1 : URL input ───────────────────────────────────────────────────

    private JPanel buildStep1() {
        JPanel p = new JPanel(new BorderLayout(0, 16));
        p.setBackground(Theme.BG_PANEL);
        p.setBorder(Theme.padding(24, 24, 16, 24));

        // Instruction
        JLabel instr = Theme.createLabel("Entrez l'URL du flux RSS ou Atom de votre podcast :",
                Theme.FONT_BODY, Theme.TEXT_SECONDARY);
        p.add(instr, BorderLayout.NORTH);

        // URL row
        JPanel row = new JPanel(new BorderLayout(8, 0));
        row.setOpaque(false);

        // The field starts with the bare scheme prefix, and doFetch treats exactly that text like
        // an empty field.
        urlField = new JTextField("https://");
        urlField.setBackground(Theme.BG_CARD);
        urlField.setForeground(Theme.TEXT_PRIMARY);
        urlField.setCaretColor(Theme.TEXT_PRIMARY);
        urlField.setFont(Theme.FONT_BODY);
        urlField.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Theme.BORDER_COLOR),
                new EmptyBorder(7, 10, 7, 10)));
        // Pressing Enter in the field runs the same fetch as the button.
        urlField.addActionListener(e -> doFetch());

        fetchBtn = Theme.createAccentButton("Charger le flux");
        fetchBtn.setPreferredSize(new Dimension(150, 36));
        fetchBtn.addActionListener(e -> doFetch());

        row.add(urlField, BorderLayout.CENTER);
        row.add(fetchBtn, BorderLayout.EAST);
        p.add(row, BorderLayout.CENTER);

        // Status + close
        JPanel bottom = new JPanel(new BorderLayout(8, 0));
        bottom.setOpaque(false);
        statusLabel = Theme.createLabel("", Theme.FONT_SMALL, Theme.TEXT_MUTED);
        bottom.add(statusLabel, BorderLayout.CENTER);
        JPanel closeRow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        closeRow.setOpaque(false);
        JButton closeBtn = Theme.createGhostButton("Annuler");
        closeBtn.addActionListener(e -> cancelAndClose());
        closeRow.add(closeBtn);
        bottom.add(closeRow, BorderLayout.EAST);
        p.add(bottom, BorderLayout.SOUTH);

        // Examples box
        JPanel examples = new JPanel();
        examples.setOpaque(false);
        examples.setLayout(new BoxLayout(examples, BoxLayout.Y_AXIS));
        examples.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 0, 0, 0, Theme.BORDER_COLOR),
                new EmptyBorder(12, 0, 0, 0)));
        examples.add(Theme.createLabel("Exemples de flux RSS :", Theme.FONT_SMALL, Theme.TEXT_MUTED));
        // Clicking one of these labels only copies its URL into the field; the user still has to
        // start the fetch.
        String[] exampleUrls = {
            "https://feeds.feedburner.com/franceinter/podcasts/le7930",
            "https://radiofrance-podcast.net/podcast09/rss_14312.xml",
            "https://feed.ausha.co/your-podcast-feed"
        };
        for (String url : exampleUrls) {
            // The HTML markup draws the URL underlined in a fixed colour so it reads as a
            // clickable link.
            JLabel lbl = new JLabel("<html><font color='#7C3AED'><u>" + url + "</u></font></html>");
            lbl.setFont(Theme.FONT_SMALL);
            lbl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            lbl.addMouseListener(new MouseAdapter() {
                // The enhanced-for variable is effectively final, so each listener captures its
                // own URL rather than the last one in the array.
                public void mouseClicked(MouseEvent e) { urlField.setText(url); }
            });
            examples.add(lbl);
        }
        JPanel wrap = new JPanel(new BorderLayout());
        wrap.setOpaque(false);
        wrap.setBorder(Theme.padding(16, 0, 0, 0));
        wrap.add(examples, BorderLayout.CENTER);

        // URL row on top, examples below, as the panel's center
        JPanel center = new JPanel(new BorderLayout());
        center.setOpaque(false);
        center.add(row,      BorderLayout.NORTH);
        center.add(wrap,     BorderLayout.CENTER);
        p.add(center, BorderLayout.CENTER);

        return p;
    }

    // ─── Step 2 : preview + episode selection ─────────────────────────────────

    private JPanel buildStep2() {
        JPanel p = new JPanel(new BorderLayout(0, 8));
        p.setBackground(Theme.BG_PANEL);
        p.setBorder(Theme.padding(12, 16, 8, 16));

        // ── Podcast info strip ──
        JPanel info = new JPanel(new GridLayout(4, 1, 2, 2));
        info.setBackground(Theme.BG_CARD);
        info.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Theme.BORDER_COLOR),
                new EmptyBorder(10, 14, 10, 14)));

        podTitleLabel  = Theme.createLabel("", Theme.FONT_H3,    Theme.TEXT_PRIMARY);
        podAuthorLabel = Theme.createLabel("", Theme.FONT_SMALL,  Theme.TEXT_SECONDARY);
        podCatLabel    = Theme.createLabel("", Theme.FONT_SMALL,  Theme.ACCENT);
        podDescLabel   = Theme.createLabel("", Theme.FONT_SMALL,  Theme.TEXT_MUTED);

        info.add(podTitleLabel);
        info.add(podAuthorLabel);
        info.add(podCatLabel);
        info.add(podDescLabel);
        p.add(info, BorderLayout.NORTH);

        // ── Episode toolbar ──
        JPanel ctrlBar = new JPanel(new BorderLayout(8, 0));
        ctrlBar.setOpaque(false);
        ctrlBar.setBorder(new EmptyBorder(6, 0, 4, 0));
        epCountLabel = Theme.createLabel("", Theme.FONT_SMALL, Theme.TEXT_SECONDARY);
        ctrlBar.add(epCountLabel, BorderLayout.WEST);

        JPanel selBtns = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        selBtns.setOpaque(false);
        selectAllBtn  = Theme.createGhostButton("Tout selectionner");
        selectNoneBtn = Theme.createGhostButton("Tout deselectionner");
        selectAllBtn.setFont(Theme.FONT_SMALL);
        selectNoneBtn.setFont(Theme.FONT_SMALL);
        // A bulk change alters the selected count, so the import button is recomputed right after
        // each one.
        selectAllBtn.addActionListener(e  -> { checkModel.setAllSelected(true);  updateImportBtn(); });
        selectNoneBtn.addActionListener(e -> { checkModel.setAllSelected(false); updateImportBtn(); });
        selBtns.add(selectAllBtn);
        selBtns.add(selectNoneBtn);
        ctrlBar.add(selBtns, BorderLayout.EAST);
        p.add(ctrlBar, BorderLayout.CENTER);

        // ── Episode checklist table ──
        checkModel = new EpisodeCheckModel();
        checkTable = new JTable(checkModel);
        checkTable.setBackground(Theme.BG_PANEL);
        checkTable.setForeground(Theme.TEXT_PRIMARY);
        checkTable.setFont(Theme.FONT_BODY);
        checkTable.setRowHeight(28);
        checkTable.setShowGrid(false);
        checkTable.setFillsViewportHeight(true);
        checkTable.getTableHeader().setBackground(Theme.BG_CARD);
        checkTable.getTableHeader().setForeground(Theme.TEXT_SECONDARY);
        checkTable.getTableHeader().setFont(Theme.FONT_SMALL);
        // Column 0 holds the checkbox and is pinned to 30 pixels; the other columns only get
        // preferred widths and share the rest.
        checkTable.getColumnModel().getColumn(0).setMaxWidth(30);
        checkTable.getColumnModel().getColumn(0).setMinWidth(30);
        checkTable.getColumnModel().getColumn(1).setPreferredWidth(320);
        checkTable.getColumnModel().getColumn(2).setPreferredWidth(90);
        checkTable.getColumnModel().getColumn(3).setPreferredWidth(70);

        // Alternating row renderers
        checkTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object v, boolean sel,
                    boolean foc, int r, int c) {
                super.getTableCellRendererComponent(t, v, sel, foc, r, c);
                setFont(Theme.FONT_BODY);
                // The background is set after the super call without looking at sel, so selected
                // rows look like the others. The checkbox is the only visible mark of choice, with
                // even rows in the panel colour and odd rows in a pale tint.
                setBackground(r % 2 == 0 ? Theme.BG_PANEL : new Color(240, 238, 252));
                setForeground(Theme.TEXT_PRIMARY);
                setBorder(new EmptyBorder(0, 6, 0, 6));
                setOpaque(true);
                return this;
            }
        });

        // Click a row to toggle its selection
        checkTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = checkTable.rowAtPoint(e.getPoint());
                if (row >= 0) {
                    checkModel.toggleSelected(row);
                    updateImportBtn();
                }
            }
        });

        JScrollPane scroll = new JScrollPane(checkTable);
        scroll.setBorder(BorderFactory.createLineBorder(Theme.BORDER_COLOR));
        scroll.getViewport().setBackground(Theme.BG_PANEL);

        JPanel tableWrap = new JPanel(new BorderLayout());
        tableWrap.setOpaque(false);
        tableWrap.add(ctrlBar,   BorderLayout.NORTH);
        tableWrap.add(scroll,    BorderLayout.CENTER);
        p.add(tableWrap, BorderLayout.CENTER);

        // ── Bottom action bar ──
        JPanel btns = new JPanel(new BorderLayout(8, 0));
        btns.setOpaque(false);
        btns.setBorder(new EmptyBorder(8, 0, 0, 0));
        backBtn = Theme.createGhostButton("< Retour");
        // Going back keeps the parsed podcast and the model contents; the next successful fetch
        // replaces them.
        backBtn.addActionListener(e -> {
            cardLayout.show(cardPanel, "step1");
            statusLabel.setText("");
        });
        importBtn = Theme.createAccentButton("Importer les episodes selectionnes");
        importBtn.addActionListener(e -> doImport());
        btns.add(backBtn,  BorderLayout.WEST);
        btns.add(importBtn, BorderLayout.EAST);
        p.add(btns, BorderLayout.SOUTH);

        return p;
    }

    // ─── Logic ────────────────────────────────────────────────────────────────

    private Thread fetchThread;

    /**
     * Validates the URL, then parses it off the event thread so the dialog stays responsive. The
     * outcome is applied back on the event thread as either the preview card or an error in the
     * status label.
     */
    private void doFetch() {
        String url = urlField.getText().trim();
        if (url.isEmpty() || "https://".equals(url)) {
            statusLabel.setText("Veuillez saisir une URL.");
            statusLabel.setForeground(Theme.ACCENT2);
            return;
        }
        // Cancel any in-flight fetch
        if (fetchThread != null && fetchThread.isAlive()) fetchThread.interrupt();

        setFetchingState(true);
        statusLabel.setForeground(Theme.TEXT_MUTED);
        statusLabel.setText("Chargement en cours...");

        // parse runs on the worker, and every widget update happens inside invokeLater because
        // Swing components must only be touched on the event thread. The final local result is
        // captured by the inner lambda.
        fetchThread = new Thread(() -> {
            final RssFeedParser.FeedResult result = RssFeedParser.parse(url);
            SwingUtilities.invokeLater(() -> {
                setFetchingState(false);
                if (result.isSuccess()) {
                    showPreview(result);
                } else {
                    statusLabel.setText("Erreur : " + result.getError());
                    statusLabel.setForeground(Theme.ACCENT2);
                }
            });
        });
        // A daemon thread does not keep the JVM alive if the application exits during a slow
        // fetch.
        fetchThread.setDaemon(true);
        fetchThread.start();
    }

    /**
     * One flag drives the button, the field and the button text, so the busy state never ends up
     * half applied.
     */
    private void setFetchingState(boolean fetching) {
        fetchBtn.setEnabled(!fetching);
        urlField.setEnabled(!fetching);
        fetchBtn.setText(fetching ? "Chargement..." : "Charger le flux");
    }

    /**
     * Runs on the event thread from doFetch's callback. It records the result in parsedPodcast and
     * parsedEpisodes, which doImport later reads.
     */
    private void showPreview(RssFeedParser.FeedResult result) {
        parsedPodcast  = result.getPodcast();
        parsedEpisodes = result.getEpisodes();

        // Populate podcast info strip
        podTitleLabel.setText(parsedPodcast.getTitle());
        podAuthorLabel.setText("Par : " + parsedPodcast.getAuthor());
        podCatLabel.setText("Categorie : " + coalesce(parsedPodcast.getCategory(), "Non specifiee"));
        String desc = parsedPodcast.getDescription();
        // Longer descriptions are cut to fit one line: a 200-character text keeps its first 117
        // characters plus an ellipsis, 118 in all, while one of exactly 120 characters is shown
        // whole.
        if (desc != null && desc.length() > 120) desc = desc.substring(0, 117) + "\u2026";
        podDescLabel.setText(desc != null ? desc : "");

        // Populate episode check table — all selected by default
        checkModel.setEpisodes(parsedEpisodes);
        updateImportBtn();

        int n = parsedEpisodes.size();
        // The plural only starts above one, so 0 or 1 episode gives "episode" and 2 gives
        // "episodes".
        epCountLabel.setText(n + " episode" + (n > 1 ? "s" : "") + " trouves dans le flux");
        statusLabel.setText(n + " episode(s) trouves.");
        statusLabel.setForeground(Theme.COLOR_LISTENED);

        cardLayout.show(cardPanel, "step2");
    }

    /**
     * Recomputes the label and enabled state from the model's selected count. For example, 3
     * checked gives "Importer 3 episodes" enabled, and 0 checked gives "Importer 0 episode"
     * disabled.
     */
    private void updateImportBtn() {
        int n = checkModel.getSelectedCount();
        importBtn.setText("Importer " + n + " episode" + (n > 1 ? "s" : ""));
        importBtn.setEnabled(n > 0);
    }

    /**
     * Saves the checked episodes under either an existing podcast with the same feed URL or a
     * newly saved copy of the parsed podcast, then closes the dialog. Every early return leaves
     * imported false.
     */
    private void doImport() {
        // Guards against an import before any successful fetch.
        if (parsedPodcast == null) return;

        List<Episode> toImport = checkModel.getSelectedEpisodes();
        // A second check, since the button is already disabled when nothing is checked.
        if (toImport.isEmpty()) {
            JOptionPane.showMessageDialog(this,
                    "Selectionnez au moins un episode.",
                    "Rien a importer", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Check if a podcast with same feedURL already exists
        Podcast existing = findExistingByFeedUrl(parsedPodcast.getFeedUrl());
        Podcast target;

        if (existing != null) {
            int choice = JOptionPane.showConfirmDialog(this,
                    "Un podcast avec ce flux existe deja : \"" + existing.getTitle() + "\".\n"
                    + "Ajouter les episodes a ce podcast ?",
                    "Podcast existant", JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel or closing the prompt aborts before anything is saved.
            if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) return;
            if (choice == JOptionPane.YES_OPTION) {
                target = existing;
            } else {
                // User chose NO → import podcast as a new entry anyway
                target = service.savePodcast(parsedPodcast);
            }
        } else {
            target = service.savePodcast(parsedPodcast);
        }

        // Save selected episodes
        int added = 0;
        // Each episode takes the id of the Podcast object held in target, whether existing or
        // returned by savePodcast. The loop has no skip, so added always ends equal to
        // toImport.size().
        for (Episode ep : toImport) {
            ep.setPodcastId(target.getId());
            service.saveEpisode(ep);
            added++;
        }

        // Set before dispose so the caller, unblocked when the modal dialog closes, sees true.
        imported = true;
        JOptionPane.showMessageDialog(this,
                added + " episode(s) importe(s) dans \"" + target.getTitle() + "\".",
                "Import reussi", JOptionPane.INFORMATION_MESSAGE);
        dispose();
    }

    /**
     * Linear scan over all podcasts from the service that returns the first case-insensitive
     * match. A null or empty feed URL returns null at once, and p.getFeedUrl() being null simply
     * fails equalsIgnoreCase.
     */
    private Podcast findExistingByFeedUrl(String feedUrl) {
        if (feedUrl == null || feedUrl.isEmpty()) return null;
        for (Podcast p : service.getAllPodcasts()) {
            if (feedUrl.equalsIgnoreCase(p.getFeedUrl())) return p;
        }
        return null;
    }

    /**
     * Same interrupt as in doFetch, followed by closing without setting imported.
     */
    private void cancelAndClose() {
        if (fetchThread != null && fetchThread.isAlive()) fetchThread.interrupt();
        dispose();
    }

    /**
     * Stays false after Annuler, a failed fetch or any early return from doImport.
     */
    public boolean isImported() { return imported; }

    /** Pre-fills the URL field, e.g. with a catalogue entry's feed. */
    public void setUrl(String url) { urlField.setText(url); }

    // ─── Inner table model with checkbox column ───────────────────────────────

    private static class EpisodeCheckModel extends AbstractTableModel {
        /**
         * The checkbox column has a blank header; the array's length sets the column count.
         */
        private static final String[] COLS = {"", "Titre", "Date", "Duree"};
        /**
         * episodes and selected are parallel lists that must always have the same size, and
         * setEpisodes is the only place that replaces both.
         */
        private List<Episode> episodes = new ArrayList<Episode>();
        private List<Boolean> selected = new ArrayList<Boolean>();

        public void setEpisodes(List<Episode> eps) {
            // Copies the incoming list so later changes to it do not shift rows, and marks every
            // row as checked.
            this.episodes = new ArrayList<Episode>(eps);
            this.selected = new ArrayList<Boolean>();
            for (int i = 0; i < eps.size(); i++) selected.add(Boolean.TRUE);
            fireTableDataChanged();
        }

        /**
         * Out-of-range rows are ignored, and only the changed row is repainted.
         */
        public void toggleSelected(int row) {
            if (row >= 0 && row < selected.size()) {
                selected.set(row, !selected.get(row));
                fireTableRowsUpdated(row, row);
            }
        }

        /**
         * Every row may change, so the whole table is told to refresh.
         */
        public void setAllSelected(boolean sel) {
            for (int i = 0; i < selected.size(); i++) selected.set(i, sel);
            fireTableDataChanged();
        }

        public int getSelectedCount() {
            int n = 0;
            // Unboxes each flag; the list only ever holds non-null Boolean values.
            for (Boolean b : selected) if (b) n++;
            return n;
        }

        /**
         * Keeps feed order, so episodes are saved in the order the parser listed them.
         */
        public List<Episode> getSelectedEpisodes() {
            List<Episode> list = new ArrayList<Episode>();
            for (int i = 0; i < episodes.size(); i++) {
                if (selected.get(i)) list.add(episodes.get(i));
            }
            return list;
        }

        public int getRowCount()    { return episodes.size(); }
        public int getColumnCount() { return COLS.length; }
        public String getColumnName(int c) { return COLS[c]; }
        /**
         * No cell is editable, so checkboxes change only through the mouse listener and the select
         * buttons.
         */
        public boolean isCellEditable(int r, int c) { return false; }
        /**
         * Reporting Boolean for column 0 is what makes JTable draw a checkbox there.
         */
        public Class<?> getColumnClass(int c) { return c == 0 ? Boolean.class : String.class; }

        public Object getValueAt(int row, int col) {
            Episode ep = episodes.get(row);
            switch (col) {
                case 0: return selected.get(row);
                case 1: return ep.getTitle();
                // A missing publish date shows as an empty cell instead of "null".
                case 2: return ep.getPublishDate() != null ? ep.getPublishDate() : "";
                case 3: return ep.getFormattedDuration();
                default: return "";
            }
        }
    }

    /**
     * Returns a unless it is null or empty. For example, a category of "" or null yields the
     * fallback "Non specifiee".
     */
    private static String coalesce(String a, String b) { return (a != null && !a.isEmpty()) ? a : b; }
}
