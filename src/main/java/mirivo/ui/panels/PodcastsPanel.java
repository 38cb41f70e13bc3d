/*
 * A Swing panel that lists podcasts on the left and shows the selected podcast's episodes in a
 * table on the right, with a search box and a category combo that narrow the list. filterPodcasts
 * pulls podcasts from PodcastService, attaches each one's episodes grouped by podcast id, and
 * refills the list model. A selection change then calls loadSelectedPodcast, which reloads that
 * podcast with its episodes into EpisodeTableModel and the header label. Edits from dialogs, menus
 * and cell clicks write through the service and then call refresh, which rebuilds both the list
 * and the table instead of patching them. Playback hands an episode list and a start index to the
 * AudioPlayer queue.
 */
package mirivo.ui.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;

import mirivo.audio.AudioPlayer;
import mirivo.model.Episode;
import mirivo.model.Podcast;
import mirivo.service.PodcastService;
import mirivo.ui.EpisodeTableModel;
import mirivo.ui.Theme;
import mirivo.ui.dialogs.EpisodeDialog;
import mirivo.ui.dialogs.PodcastCatalogDialog;
import mirivo.ui.dialogs.PodcastDialog;
import mirivo.ui.dialogs.RssFeedDialog;

/**
 * Holds the service, player and owner frame for its whole life; the widgets are created once in
 * buildUI and reused by every reload.
 */
public class PodcastsPanel extends JPanel {

    /**
     * Every read and write of podcasts and episodes goes through this service; the panel keeps
     * nothing beyond what the list and table models hold.
     */
    private final PodcastService service;
    private final AudioPlayer    player;
    /**
     * Owner frame for every dialog and confirmation box opened by the actions below.
     */
    private final Frame          parent;

    /**
     * Cleared and refilled by filterPodcasts on each search keystroke, category change and
     * refresh.
     */
    private DefaultListModel<Podcast> podListModel;
    private JList<Podcast>            podList;

    /**
     * No row sorter is set on epTable, so a view row index is also the model row index, and
     * handlers pass table rows straight to getEpisodeAt.
     */
    private EpisodeTableModel epModel;
    private JTable            epTable;
    /**
     * Shows either the placeholder text or the selected podcast's title with its episode and
     * listened counts.
     */
    private JLabel            podInfo;
    private JTextField        searchField;
    private JComboBox<String> catFilter;

    /**
     * buildUI must run before loadPodcasts, because loading reads searchField, catFilter and
     * podList, which only exist once the UI is built.
     */
    public PodcastsPanel(PodcastService service, AudioPlayer player, Frame parent) {
        this.service = service;
        this.player  = player;
        this.parent  = parent;
        buildUI();
        loadPodcasts();
    }

    private void buildUI() {
        setBackground(Theme.BG_PANEL);
        setLayout(new BorderLayout());

        // ── En-tête ────────────────────────────────────────────────────────
        JPanel header = new JPanel(new BorderLayout(8, 0));
        header.setBackground(Theme.BG_DARK);
        header.setBorder(Theme.padding(10, 16));

        JLabel title = Theme.createLabel("▣ Podcasts", Theme.FONT_TITLE, Theme.TEXT_PRIMARY);
        header.add(title, BorderLayout.NORTH);

        // Barre filtres + boutons
        JPanel hRight = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 4));
        hRight.setOpaque(false);

        searchField = Theme.createSearchField("Rechercher...");
        searchField.setPreferredSize(new Dimension(145, 32));
        // All three document events refilter, so typing, pasting or clearing the field updates the
        // list on each change.
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e)  { filterPodcasts(); }
            public void removeUpdate(DocumentEvent e)  { filterPodcasts(); }
            public void changedUpdate(DocumentEvent e) { filterPodcasts(); }
        });

        catFilter = new JComboBox<>();
        catFilter.setFont(Theme.FONT_BODY);
        catFilter.setPreferredSize(new Dimension(110, 32));
        // Fills the combo before its listener is attached, so this first fill triggers no
        // filtering.
        rebuildCatFilter();
        // Each selection change refilters; rebuildCatFilter detaches this listener while it
        // rebuilds the items.
        catFilter.addActionListener(e -> filterPodcasts());

        JButton addBtn     = Theme.createAccentButton("+ Podcast");
        JButton rssBtn     = Theme.createGhostButton("Importer flux RSS");
        JButton catalogBtn = Theme.createGhostButton("▦ Catalogue RSS");
        rssBtn.setForeground(Theme.ACCENT);
        rssBtn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Theme.ACCENT), Theme.padding(3, 10)));
        catalogBtn.setForeground(new Color(5, 112, 80));
        catalogBtn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(5, 112, 80)), Theme.padding(3, 10)));

        addBtn.addActionListener(e -> addPodcast());
        rssBtn.addActionListener(e -> importFromFeed());
        catalogBtn.addActionListener(e -> openCatalog());

        hRight.add(searchField);
        hRight.add(catFilter);
        hRight.add(catalogBtn);
        hRight.add(rssBtn);
        hRight.add(addBtn);
        header.add(hRight, BorderLayout.CENTER);

        add(header, BorderLayout.NORTH);

        // ── SplitPane ──────────────────────────────────────────────────────
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // 230 pixels matches the preferred width given to the left panel below.
        split.setDividerLocation(230);
        split.setDividerSize(1);
        split.setBorder(null);

        // Gauche : liste podcasts
        JPanel left = new JPanel(new BorderLayout());
        left.setBackground(Theme.BG_PANEL);
        left.setPreferredSize(new Dimension(230, 0));

        podListModel = new DefaultListModel<>();
        podList = new JList<>(podListModel);
        podList.setBackground(Theme.BG_PANEL);
        podList.setFont(Theme.FONT_BODY);
        podList.setSelectionBackground(new Color(218, 210, 248));
        podList.setSelectionForeground(Theme.TEXT_PRIMARY);
        podList.setBorder(Theme.padding(4, 0));
        podList.setCellRenderer(new PodcastCellRenderer());
        // The adjusting check makes a selection change reload the table once, not on every step of
        // a mouse drag across the list.
        podList.addListSelectionListener(e -> { if (!e.getValueIsAdjusting()) loadSelectedPodcast(); });
        podList.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                // Double-click plays the whole selected podcast from its first episode; the first
                // click of the pair has already selected it.
                if (e.getClickCount() == 2) playPodcast();
            }
        });
        podList.setComponentPopupMenu(buildPodListMenu());

        JScrollPane ls = new JScrollPane(podList);
        ls.setBorder(null);
        ls.getViewport().setBackground(Theme.BG_PANEL);
        left.add(ls, BorderLayout.CENTER);

        // Droite : episodes
        JPanel right = new JPanel(new BorderLayout());
        right.setBackground(Theme.BG_PANEL);

        JPanel epHeader = new JPanel(new BorderLayout(8, 0));
        epHeader.setBackground(Theme.BG_CARD);
        epHeader.setBorder(Theme.padding(8, 16));
        podInfo = Theme.createLabel("Selectionnez un podcast", Theme.FONT_H3, Theme.TEXT_SECONDARY);
        epHeader.add(podInfo, BorderLayout.CENTER);

        JPanel epBtns = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        epBtns.setOpaque(false);
        JButton playAllBtn   = Theme.createAccentButton("▶ Lire tout");
        JButton addEpBtn     = Theme.createGhostButton("+ Episode");
        JButton markAllBtn   = Theme.createGhostButton("[OK] Tout marquer");
        playAllBtn.addActionListener(e -> playPodcast());
        addEpBtn.addActionListener(e -> addEpisode());
        markAllBtn.addActionListener(e -> markAllListened());
        epBtns.add(markAllBtn); epBtns.add(addEpBtn); epBtns.add(playAllBtn);
        epHeader.add(epBtns, BorderLayout.EAST);
        right.add(epHeader, BorderLayout.NORTH);

        // Table episodes
        epModel = new EpisodeTableModel();
        epTable = new JTable(epModel);
        epTable.setBackground(Theme.BG_PANEL);
        epTable.setForeground(Theme.TEXT_PRIMARY);
        epTable.setFont(Theme.FONT_BODY);
        epTable.setRowHeight(32);
        epTable.setShowGrid(false);
        epTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        epTable.setSelectionBackground(new Color(218, 210, 248));
        epTable.setSelectionForeground(Theme.TEXT_PRIMARY);
        epTable.setFillsViewportHeight(true);
        epTable.getTableHeader().setBackground(Theme.BG_CARD);
        epTable.getTableHeader().setForeground(Theme.TEXT_SECONDARY);
        epTable.getTableHeader().setFont(Theme.FONT_SMALL);

        // The loop stops at the shorter of the widths array and the column count, so a size
        // mismatch between them does not throw.
        int[] widths = epModel.getWidths();
        for (int i = 0; i < widths.length && i < epTable.getColumnCount(); i++)
            epTable.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);

        // Column 0 takes its text colour from the listened state of the episode in that row; rows
        // alternate backgrounds, e.g. rows 0 and 2 use the panel colour and row 1 the lavender
        // tint.
        epTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            @Override public Component getTableCellRendererComponent(JTable t, Object v,
                    boolean sel, boolean foc, int r, int c) {
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(t, v, sel, foc, r, c);
                Episode ep = epModel.getEpisodeAt(r);
                if (ep != null) lbl.setForeground(Theme.listenColor(ep));
                lbl.setFont(Theme.FONT_SMALL); lbl.setHorizontalAlignment(CENTER);
                lbl.setBackground(sel ? new Color(218,210,248) : (r%2==0 ? Theme.BG_PANEL : new Color(240,238,252)));
                lbl.setOpaque(true);
                return lbl;
            }
        });
        epTable.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
            @Override public Component getTableCellRendererComponent(JTable t, Object v,
                    boolean sel, boolean foc, int r, int c) {
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(t, v, sel, foc, r, c);
                // A cell holding exactly "♥" is drawn in the accent colour; any other value is
                // muted.
                lbl.setForeground("♥".equals(v) ? Theme.ACCENT2 : Theme.TEXT_MUTED);
                lbl.setHorizontalAlignment(CENTER);
                lbl.setBackground(sel ? new Color(218,210,248) : (r%2==0 ? Theme.BG_PANEL : new Color(240,238,252)));
                lbl.setOpaque(true);
                return lbl;
            }
        });
        // Default renderer for every column without its own renderer; it restyles itself on each
        // call and returns itself.
        epTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override public Component getTableCellRendererComponent(JTable t, Object v,
                    boolean sel, boolean foc, int r, int c) {
                super.getTableCellRendererComponent(t, v, sel, foc, r, c);
                setFont(Theme.FONT_BODY);
                setBackground(sel ? new Color(218,210,248) : (r%2==0 ? Theme.BG_PANEL : new Color(240,238,252)));
                setForeground(Theme.TEXT_PRIMARY);
                setBorder(Theme.padding(0, 6)); setOpaque(true);
                return this;
            }
        });

        epTable.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                int col = epTable.columnAtPoint(e.getPoint());
                int row = epTable.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 for a click below the last row, and such clicks are ignored.
                if (row < 0) return;
                // A double click plays from this row and returns, so this event does not also
                // toggle a column.
                if (e.getClickCount() == 2) { playEpisodeAt(row); return; }
                // A single click on the heart column flips the favourite flag; refresh then
                // redraws both the table and the list counts.
                if (col == 1) { // toggle favori
                    Episode ep = epModel.getEpisodeAt(row);
                    if (ep != null) { service.toggleFavorite(ep); refresh(); }
                } else if (col == 0) { // toggle ecoute
                    Episode ep = epModel.getEpisodeAt(row);
                    // Sets listened to the opposite of the episode's current value.
                    if (ep != null) { service.markListened(ep, !ep.isListened()); refresh(); }
                }
            }
            // Selecting on press makes a right-click target the row under the pointer, because
            // every popup action reads getSelectedRow. Where the press opens the popup it never
            // reaches this listener, so the release selects too.
            @Override public void mousePressed(MouseEvent e) {
                int r = epTable.rowAtPoint(e.getPoint());
                if (r >= 0) epTable.setRowSelectionInterval(r, r);
            }
            @Override public void mouseReleased(MouseEvent e) { mousePressed(e); }
        });
        epTable.setComponentPopupMenu(buildEpMenu());

        JScrollPane es = new JScrollPane(epTable);
        es.setBorder(null);
        es.getViewport().setBackground(Theme.BG_PANEL);
        right.add(es, BorderLayout.CENTER);

        split.setLeftComponent(left);
        split.setRightComponent(right);
        add(split, BorderLayout.CENTER);
    }

    // ── Menus contextuels ──────────────────────────────────────────────────────

    private JPopupMenu buildPodListMenu() {
        JPopupMenu menu = new JPopupMenu();
        menu.setBackground(Theme.BG_CARD);
        JMenuItem edit = item("✎ Modifier");
        JMenuItem del  = item("✕ Supprimer");
        menu.add(edit); menu.add(del);
        edit.addActionListener(e -> editPodcast());
        del.addActionListener(e -> deletePodcast());
        return menu;
    }

    /**
     * Each item acts on epTable.getSelectedRow, which the press and release handler above sets to
     * the row under the pointer.
     */
    private JPopupMenu buildEpMenu() {
        JPopupMenu menu = new JPopupMenu();
        menu.setBackground(Theme.BG_CARD);
        JMenuItem play = item("▶ Lire");
        JMenuItem edit = item("✎ Modifier");
        JMenuItem mark = item("[OK] Marque ecoute");
        JMenuItem fav  = item("♥ Favori");
        JMenuItem del  = item("✕ Supprimer");
        menu.add(play); menu.add(edit); menu.add(mark); menu.add(fav);
        menu.addSeparator();
        menu.add(del);
        // playEpisodeAt returns at once when no row is selected and the row is -1.
        play.addActionListener(e -> playEpisodeAt(epTable.getSelectedRow()));
        edit.addActionListener(e -> editEpisode());
        mark.addActionListener(e -> {
            Episode ep = epModel.getEpisodeAt(epTable.getSelectedRow());
            if (ep != null) { service.markListened(ep, !ep.isListened()); refresh(); }
        });
        fav.addActionListener(e -> {
            Episode ep = epModel.getEpisodeAt(epTable.getSelectedRow());
            if (ep != null) { service.toggleFavorite(ep); refresh(); }
        });
        del.addActionListener(e -> deleteEpisode());
        return menu;
    }

    /**
     * Applies the card background, text colour and body font shared by every popup item in both
     * menus.
     */
    private JMenuItem item(String text) {
        JMenuItem mi = new JMenuItem(text);
        mi.setBackground(Theme.BG_CARD); mi.setForeground(Theme.TEXT_PRIMARY);
        mi.setFont(Theme.FONT_BODY);
        return mi;
    }

    // ── Chargement ─────────────────────────────────────────────────────────────

    public void loadPodcasts() { rebuildCatFilter(); filterPodcasts(); }

    private void filterPodcasts() {
        // A query equal to the placeholder text "Rechercher..." counts as empty, so the field's
        // hint text never triggers a search.
        String q   = searchField.getText().trim();
        String cat = (String) catFilter.getSelectedItem();
        List<Podcast> list;
        if (!q.isEmpty() && !"Rechercher...".equals(q))
            list = service.search(q);
        else
            list = service.getAllPodcasts();
        // Filtre par catégorie
        if (cat != null && !"Toutes categories".equals(cat)) {
            List<Podcast> filtered = new java.util.ArrayList<>();
            for (Podcast p : list)
                if (cat.equalsIgnoreCase(p.getCategory())) filtered.add(p);
            list = filtered;
        }
        // Clearing the model drops the list selection, so the selected podcast is found again by
        // id. Each podcast gets its episodes so the list shows its own listened/total counts; the
        // episodes file is read once for all of them.
        Map<Integer, List<Episode>> byPodcast = new HashMap<>();
        for (Episode ep : service.getAllEpisodes())
            byPodcast.computeIfAbsent(ep.getPodcastId(), k -> new java.util.ArrayList<>()).add(ep);
        // Read before clear, because clearing the model also empties the selection.
        Podcast sel = podList.getSelectedValue();
        podListModel.clear();
        for (Podcast p : list) {
            // A podcast with no episodes gets an empty list, so its row shows 0/0 instead of
            // reading an unset list.
            p.setEpisodes(byPodcast.getOrDefault(p.getId(), new java.util.ArrayList<>()));
            podListModel.addElement(p);
            // Reselecting fires the list listener, which reloads the table; if the podcast was
            // filtered out, nothing is reselected and the listener clears the table.
            if (sel != null && sel.getId() == p.getId()) podList.setSelectedIndex(podListModel.size() - 1);
        }
    }

    /**
     * Rebuilds the combo from service.getAllCategories while keeping the current choice when it
     * still exists.
     */
    private void rebuildCatFilter() {
        // Retirer les listeners pendant la reconstruction, en gardant la sélection courante
        java.awt.event.ActionListener[] als = catFilter.getActionListeners();
        // removeAllItems and addItem fire action events, which would otherwise run filterPodcasts
        // while the combo is half rebuilt.
        for (java.awt.event.ActionListener al : als) catFilter.removeActionListener(al);
        // Read after the listeners are detached but before the items are cleared, since
        // removeAllItems drops the selection.
        String sel = (String) catFilter.getSelectedItem();
        catFilter.removeAllItems();
        catFilter.addItem("Toutes categories");
        for (String c : service.getAllCategories()) catFilter.addItem(c);
        // An uneditable combo ignores an item it does not contain, so a category that no longer
        // exists falls back to "Toutes categories", which addItem selected as the first element.
        if (sel != null) catFilter.setSelectedItem(sel);
        // Restaurer listeners
        for (java.awt.event.ActionListener al : als) catFilter.addActionListener(al);
    }

    /**
     * Reloads the podcast from the service by id instead of using the list's object, so the table
     * shows stored state after each edit.
     */
    private void loadSelectedPodcast() {
        Podcast p = podList.getSelectedValue();
        if (p == null) {
            epModel.setEpisodes(new java.util.ArrayList<>());
            podInfo.setText("Selectionnez un podcast");
            return;
        }
        // When this returns null, the table and label keep their previous content.
        Podcast fresh = service.loadWithEpisodes(p.getId());
        if (fresh != null) {
            epModel.setEpisodes(fresh.getEpisodes());
            // For example, a podcast with 12 episodes of which 5 are listened reads "Title  —  12
            // ep. / 5 ecoutés".
            podInfo.setText(fresh.getTitle() + "  —  "
                + fresh.getTotalEpisodes() + " ep. / " + fresh.getListenedCount() + " ecoutés");
        }
    }

    /**
     * The list is rebuilt first; its reselection may already reload the table, and the second call
     * ensures the table is reloaded even when the selection is unchanged.
     */
    public void refresh() { loadPodcasts(); loadSelectedPodcast(); }

    // ── Actions ────────────────────────────────────────────────────────────────

    private void addPodcast() {
        // A new empty podcast is handed to the dialog, and it is saved only when the dialog
        // reports confirmation.
        Podcast p = new Podcast();
        PodcastDialog dlg = new PodcastDialog(parent, p);
        dlg.setVisible(true);
        if (dlg.isConfirmed()) { service.savePodcast(dlg.getPodcast()); refresh(); }
    }

    private void editPodcast() {
        Podcast p = podList.getSelectedValue();
        if (p == null) return;
        // The dialog receives the list's own podcast object; the service is asked to save only on
        // confirmation.
        PodcastDialog dlg = new PodcastDialog(parent, p);
        dlg.setVisible(true);
        if (dlg.isConfirmed()) { service.savePodcast(dlg.getPodcast()); refresh(); }
    }

    private void deletePodcast() {
        Podcast p = podList.getSelectedValue();
        if (p == null) return;
        // Deletion goes ahead only when the user answers yes; closing the box or answering no
        // leaves the data as it is.
        int ok = JOptionPane.showConfirmDialog(parent,
                "Supprimer le podcast \"" + p.getTitle() + "\" et tous ses episodes ?",
                "Confirmation", JOptionPane.YES_NO_OPTION);
        if (ok == JOptionPane.YES_OPTION) { service.deletePodcast(p.getId()); refresh(); }
    }

    private void playPodcast() {
        Podcast p = podList.getSelectedValue();
        if (p == null) return;
        // Plays a freshly loaded copy from index 0; a podcast with no episodes leaves the player
        // unchanged.
        Podcast fresh = service.loadWithEpisodes(p.getId());
        if (fresh != null && !fresh.getEpisodes().isEmpty())
            player.setQueue(fresh.getEpisodes(), 0);
    }

    private void playEpisodeAt(int row) {
        if (row < 0) return;
        Episode ep = epModel.getEpisodeAt(row);
        if (ep == null) return;
        // The whole table list is queued with this row as the start, so playback continues in
        // table order from the clicked episode.
        player.setQueue(epModel.getEpisodes(), row);
    }

    private void addEpisode() {
        Podcast p = podList.getSelectedValue();
        if (p == null) {
            JOptionPane.showMessageDialog(parent, "Selectionnez d'abord un podcast.", "Info", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The new episode is linked to the selected podcast's id before the dialog opens.
        Episode ep = new Episode(); ep.setPodcastId(p.getId());
        EpisodeDialog dlg = new EpisodeDialog(parent, ep);
        dlg.setVisible(true);
        if (dlg.isConfirmed()) { service.saveEpisode(dlg.getEpisode()); refresh(); }
    }

    private void editEpisode() {
        // Acts on the table's selected row, which may be -1 when no row is selected.
        Episode ep = epModel.getEpisodeAt(epTable.getSelectedRow());
        if (ep == null) return;
        EpisodeDialog dlg = new EpisodeDialog(parent, ep);
        dlg.setVisible(true);
        if (dlg.isConfirmed()) { service.saveEpisode(dlg.getEpisode()); refresh(); }
    }

    private void deleteEpisode() {
        Episode ep = epModel.getEpisodeAt(epTable.getSelectedRow());
        if (ep == null) return;
        int ok = JOptionPane.showConfirmDialog(parent,
                "Supprimer l'episode \"" + ep.getTitle() + "\" ?",
                "Confirmation", JOptionPane.YES_NO_OPTION);
        if (ok == JOptionPane.YES_OPTION) { service.deleteEpisode(ep.getId()); refresh(); }
    }

    private void markAllListened() {
        Podcast p = podList.getSelectedValue();
        if (p == null) return;
        // Marks each episode currently shown in the table, which are those of the selected
        // podcast, then refreshes once after the loop.
        for (Episode ep : epModel.getEpisodes()) service.markListened(ep, true);
        refresh();
    }

    /**
     * The catalogue is non-modal, so the list is reloaded when it closes, and only when it reports
     * an import.
     */
    private void openCatalog() {
        // Gives the dialog the service so it can import directly while this panel stays usable.
        PodcastCatalogDialog dlg = new PodcastCatalogDialog(parent, service);
        // windowClosed is only delivered once a window is disposed, so this close operation is
        // what lets the listener below run.
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.addWindowListener(new WindowAdapter() {
            @Override public void windowClosed(WindowEvent e) { if (dlg.isImported()) refresh(); }
        });
        dlg.setVisible(true);
    }

    private void importFromFeed() {
        // isImported is checked as soon as setVisible returns, and the list reloads only when
        // something was imported.
        RssFeedDialog dlg = new RssFeedDialog(parent, service);
        dlg.setVisible(true);
        if (dlg.isImported()) refresh();
    }

    // ── Renderer liste podcasts ────────────────────────────────────────────────

    private static class PodcastCellRenderer extends DefaultListCellRenderer {
        /**
         * Casts each value to Podcast and shows the bold title, then the author with
         * listened/total, e.g. "3/10"; the counts come from the episodes that filterPodcasts
         * attached.
         */
        @Override public Component getListCellRendererComponent(JList<?> list, Object val,
                int idx, boolean sel, boolean foc) {
            super.getListCellRendererComponent(list, val, idx, sel, foc);
            Podcast p = (Podcast) val;
            int total   = p.getTotalEpisodes();
            int listened = p.getListenedCount();
            setText("<html><b>" + p.getTitle() + "</b><br>"
                + "<font color='gray' size='2'>" + p.getAuthor()
                + " — " + listened + "/" + total + "</font></html>");
            setFont(Theme.FONT_BODY);
            setBackground(sel ? new Color(218, 210, 248) : Theme.BG_PANEL);
            setForeground(Theme.TEXT_PRIMARY);
            setBorder(Theme.padding(8, 12));
            setOpaque(true);
            return this;
        }
    }
}
