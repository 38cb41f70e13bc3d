/*
 * Shows every episode in a searchable table and reacts to clicks on it. Each edit of the search
 * text reloads the table from the service, either with all episodes or with search results, and
 * updates a count label. Clicks on the table either start playback with the whole shown list as
 * the queue, or toggle the listened or favourite flag and then reload. The static table builder is
 * also used by the favourites and in-progress panels, so all three share the same look and cell
 * renderers.
 */
package mirivo.ui.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;

import mirivo.audio.AudioPlayer;
import mirivo.model.Episode;
import mirivo.service.PodcastService;
import mirivo.ui.EpisodeTableModel;
import mirivo.ui.Theme;

/** Panneau : liste de tous les épisodes avec recherche et actions contextuelles. */
public class EpisodesPanel extends JPanel {

    private final PodcastService  service;
    private final AudioPlayer     player;
    /**
     * Holds whatever list the last filter produced; the click handler indexes into it with table
     * row numbers, which match because no sorter is installed on the table.
     */
    private EpisodeTableModel     model;
    private JTable                table;
    private JTextField            searchField;
    /**
     * Shows how many episodes the current filter returned; it must exist before the first refresh,
     * because applyFilter writes to it.
     */
    private JLabel                countLabel;

    public EpisodesPanel(PodcastService service, AudioPlayer player) {
        this.service = service;
        this.player  = player;
        buildUI();
    }

    private void buildUI() {
        setBackground(Theme.BG_PANEL);
        setLayout(new BorderLayout());

        // ── En-tête ──────────────────────────────────────────────────────────
        JPanel header = new JPanel(new BorderLayout(8, 0));
        header.setBackground(Theme.BG_DARK);
        header.setBorder(Theme.padding(10, 16));
        header.add(Theme.createLabel("▷ Tous les episodes", Theme.FONT_TITLE, Theme.TEXT_PRIMARY), BorderLayout.WEST);

        searchField = Theme.createSearchField("Rechercher un episode...");
        searchField.setPreferredSize(new Dimension(220, 30));
        // Every insertion or removal in the search text reruns the filter, so the table follows
        // each keystroke with a new service query.
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e)  { applyFilter(); }
            public void removeUpdate(DocumentEvent e)  { applyFilter(); }
            public void changedUpdate(DocumentEvent e) { applyFilter(); }
        });
        header.add(searchField, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);

        // ── Tableau ───────────────────────────────────────────────────────────
        model = new EpisodeTableModel();
        table = buildTable(model);
        table.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());
                // rowAtPoint returns -1 when the click lands below the last row, which
                // fillsViewportHeight makes possible inside the table area.
                if (row < 0) return;
                Episode ep = model.getEpisodeAt(row);
                if (ep == null) return;

                // A double-click queues the full list now in the model, starting at the clicked
                // row, so playback continues in the filtered order; single clicks act only on
                // columns 0 and 1, and any other column ignores them.
                if (e.getClickCount() == 2) {
                    // Double-clic → jouer en envoyant la liste complete
                    player.setQueue(model.getEpisodes(), row);
                } else if (col == 0) {
                    // Clic sur [etat] → toggle ecoute
                    service.markListened(ep, !ep.isListened());
                    // Reloading through refresh reruns the current filter, so the changed flag
                    // shows up while the list still matches the search text.
                    refresh();
                } else if (col == 1) {
                    // Clic sur ♥ → toggle favori
                    service.toggleFavorite(ep);
                    refresh();
                }
            }
        });

        JScrollPane scroll = new JScrollPane(table);
        scroll.setBorder(null);
        scroll.getViewport().setBackground(Theme.BG_PANEL);
        add(scroll, BorderLayout.CENTER);

        // ── Barre de statut ───────────────────────────────────────────────────
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
        bar.setBackground(Theme.BG_DARK);
        bar.setBorder(BorderFactory.createMatteBorder(1,0,0,0, Theme.BORDER_COLOR));
        countLabel = Theme.createLabel("", Theme.FONT_SMALL, Theme.TEXT_MUTED);
        bar.add(countLabel);
        add(bar, BorderLayout.SOUTH);

        // The first load runs only after the model, table and count label all exist, since
        // applyFilter touches both the model and the label.
        refresh();
    }

    /**
     * Chooses between the full list and a service search, then replaces the model's content and
     * updates the count. Example: the text "  talk  " is trimmed to "talk" and sent to
     * searchEpisodes, while blank text or the exact placeholder wording loads getAllEpisodes
     * instead.
     */
    private void applyFilter() {
        String q = searchField.getText().trim();
        List<Episode> list = (q.isEmpty() || "Rechercher un episode...".equals(q))
            ? service.getAllEpisodes()
            : service.searchEpisodes(q);
        model.setEpisodes(list);
        countLabel.setText(list.size() + " episode(s)");
    }

    /**
     * Entry point for other parts of the UI; it keeps the current search text rather than
     * resetting the table to all episodes.
     */
    public void refresh() { applyFilter(); }

    // ── Construction partagee du tableau ─────────────────────────────────────
    static JTable buildTable(EpisodeTableModel m) {
        // Builds a styled table for any EpisodeTableModel; the favourites and in-progress panels
        // call it too. The model must have at least two columns, since columns 0 and 1 get their
        // own renderers. The table's model must also stay an EpisodeTableModel, because the
        // column-0 renderer casts it back to that type.
        JTable t = new JTable(m);
        t.setBackground(Theme.BG_PANEL);
        t.setForeground(Theme.TEXT_PRIMARY);
        t.setFont(Theme.FONT_BODY);
        t.setRowHeight(32);
        t.setShowGrid(false);
        t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        t.setSelectionBackground(new Color(218, 210, 248));
        t.setSelectionForeground(Theme.TEXT_PRIMARY);
        t.setFillsViewportHeight(true);
        t.getTableHeader().setBackground(Theme.BG_CARD);
        t.getTableHeader().setForeground(Theme.TEXT_SECONDARY);
        t.getTableHeader().setFont(Theme.FONT_SMALL);

        // Preferred widths come from the model and are applied only up to the smaller of the two
        // counts, so a width array longer or shorter than the column set does not throw.
        int[] w = m.getWidths();
        for (int i = 0; i < w.length && i < t.getColumnCount(); i++)
            t.getColumnModel().getColumn(i).setPreferredWidth(w[i]);

        // Colonne ecoute avec couleur dynamique
        t.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            // Colours the listened-state cell from the episode in that row; the row index is used
            // directly on the model, which holds because the table has no sorter.
            @Override public Component getTableCellRendererComponent(JTable tbl, Object v,
                    boolean sel, boolean foc, int r, int c) {
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(tbl, v, sel, foc, r, c);
                Episode ep = ((EpisodeTableModel)tbl.getModel()).getEpisodeAt(r);
                if (ep != null) lbl.setForeground(Theme.listenColor(ep));
                lbl.setHorizontalAlignment(SwingConstants.CENTER);
                lbl.setFont(Theme.FONT_SMALL);
                // Selected rows use the same selection colour set on the table; otherwise even
                // rows use the panel background and odd rows a light tint, so row 3, for example,
                // gets the tint.
                lbl.setBackground(sel ? new Color(218,210,248)
                    : (r%2==0 ? Theme.BG_PANEL : new Color(240,238,252)));
                lbl.setOpaque(true);
                return lbl;
            }
        });

        // Colonne favori
        t.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
            @Override public Component getTableCellRendererComponent(JTable tbl, Object v,
                    boolean sel, boolean foc, int r, int c) {
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(tbl, v, sel, foc, r, c);
                // A heart value is drawn in the accent colour, and any other value in the muted
                // colour.
                lbl.setForeground("♥".equals(v) ? Theme.ACCENT2 : Theme.TEXT_MUTED);
                lbl.setHorizontalAlignment(SwingConstants.CENTER);
                lbl.setBackground(sel ? new Color(218,210,248)
                    : (r%2==0 ? Theme.BG_PANEL : new Color(240,238,252)));
                lbl.setOpaque(true);
                return lbl;
            }
        });

        // Unifier le fond de toutes les autres colonnes
        t.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            // Set as the Object.class default, this renderer serves the remaining columns whose
            // class resolves to it; columns 0 and 1 keep their own renderers, because a column
            // renderer takes precedence over defaults.
            @Override public Component getTableCellRendererComponent(JTable tbl, Object v,
                    boolean sel, boolean foc, int r, int c) {
                super.getTableCellRendererComponent(tbl, v, sel, foc, r, c);
                setFont(Theme.FONT_BODY);
                setBackground(sel ? new Color(218,210,248)
                    : (r%2==0 ? Theme.BG_PANEL : new Color(240,238,252)));
                setForeground(Theme.TEXT_PRIMARY);
                setBorder(Theme.padding(0, 6));
                setOpaque(true);
                // The same component is reused for each cell, so every call resets the font,
                // colours and border before returning itself.
                return this;
            }
        });
        return t;
    }
}
