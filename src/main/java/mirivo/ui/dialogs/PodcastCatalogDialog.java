/*
 * Shows a searchable table of catalogue feeds, filtered by free text and four drop-downs, with a
 * detail panel for the selected row and actions to preview, import, pin or copy a feed. Every
 * filter change runs applyFilters, which queries PodcastCatalog, puts pinned entries first and
 * reloads CatalogTableModel. The table selection then drives showDetail, which sets selectedEntry,
 * the entry the actions work on. Preview and import fetch the feed on a daemon thread, then return
 * through invokeLater to update widgets and save through PodcastService. The pinned list is shared
 * by reference with the table model.
 */
package mirivo.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

import mirivo.model.Episode;
import mirivo.model.Podcast;
import mirivo.rss.PodcastCatalog;
import mirivo.rss.PodcastCatalogEntry;
import mirivo.rss.RssFeedParser;
import mirivo.service.PodcastService;
import mirivo.ui.Theme;

/**
 * Catalogue mondial de podcasts et flux de presse.
 * Filtrable par pays, catégorie, langue et diffuseur.
 * Permet d'explorer, prévisualiser et importer des flux RSS.
 */
public class PodcastCatalogDialog extends JDialog {

    /**
     * Saves imported podcasts and their episodes, and is handed on to the RSS dialog opened from
     * the context menu.
     */
    private final PodcastService service;

    // Filtres
    private JTextField searchField;
    /**
     * The four drop-downs all come from buildCombo; applyFilters reads their selected text and
     * treats the values Tous or Toutes as no filter.
     */
    private JComboBox<String> countryFilter;
    private JComboBox<String> catFilter;
    private JComboBox<String> langFilter;
    private JComboBox<String> broadcasterFilter;
    private JButton           resetBtn;
    /**
     * Shows the row count after filtering against the catalogue's total, and is rewritten by each
     * applyFilters run.
     */
    private JLabel            countLabel;

    // Table
    private CatalogTableModel        tableModel;
    private JTable                   table;
    /**
     * Lets the user sort by column, so view row indexes can differ from model indexes; lookups in
     * this class convert through the table before asking the model.
     */
    private TableRowSorter<CatalogTableModel> sorter;

    // Panneau de détail
    private JLabel            detailTitle;
    private JLabel            detailBroadcaster;
    private JLabel            detailCategory;
    private JLabel            detailCountry;
    private JLabel            detailLanguage;
    private JTextArea         detailDesc;
    private JLabel            detailUrl;
    private JButton           previewBtn;
    private JButton           importBtn;
    private JButton           pinBtn;          // désengingler / ajouter aux favoris catalogue

    // État
    private PodcastCatalogEntry selectedEntry;
    /**
     * The most recent preview worker; doPreview interrupts it if it is still alive when a new
     * preview starts.
     */
    private Thread              previewThread;
    /**
     * Set once any import from this dialog, or from the RSS dialog it opened, has succeeded;
     * nothing sets it back to false.
     */
    private boolean             imported = false;
    /**
     * Membership is tested with contains and removed with remove, so equality of catalogue entries
     * decides whether an entry counts as pinned; the table model holds this same list.
     */
    private final List<PodcastCatalogEntry> pinned = new ArrayList<>();  // favoris session

    /**
     * Builds all widgets before the first applyFilters call, which needs the search field, combos,
     * table model and count label to exist; that call fills the table so the dialog opens already
     * showing results.
     */
    public PodcastCatalogDialog(Frame parent, PodcastService service) {
        // The last argument makes the dialog modeless, so the main window stays usable while the
        // catalogue is open.
        super(parent, "Catalogue mondial de podcasts & presse", false);
        this.service = service;
        buildUI();
        setSize(1100, 680);
        setMinimumSize(new Dimension(800, 500));
        setLocationRelativeTo(parent);
        applyFilters();
    }

    // =========================================================================
    // CONSTRUCTION UI
    // =========================================================================

    private void buildUI() {
        getContentPane().setBackground(Theme.BG_PANEL);
        setLayout(new BorderLayout(0, 0));
        // Header, table area and footer go to the north, centre and south regions, so the table
        // area takes all the height the other two leave.
        add(buildHeader(), BorderLayout.NORTH);
        add(buildCenter(), BorderLayout.CENTER);
        add(buildFooter(), BorderLayout.SOUTH);
    }

    /** En-tête : titre + barre de filtres. */
    private JPanel buildHeader() {
        // The title row sits north and the filter bar south of this panel, with six pixels between
        // them.
        JPanel header = new JPanel(new BorderLayout(0, 6));
        header.setBackground(Theme.BG_DARK);
        header.setBorder(Theme.padding(10, 16, 10, 16));

        // Ligne titre + compteur
        JPanel titleRow = new JPanel(new BorderLayout(12, 0));
        titleRow.setOpaque(false);
        JLabel title = Theme.createLabel("▦ Catalogue mondial — Radios, TV, Presse, Magazines", Theme.FONT_H2, Theme.ACCENT);
        countLabel = Theme.createLabel("", Theme.FONT_SMALL, Theme.TEXT_MUTED);
        titleRow.add(title,      BorderLayout.WEST);
        titleRow.add(countLabel, BorderLayout.EAST);
        header.add(titleRow, BorderLayout.NORTH);

        // Ligne filtres. FlowLayout ne demande la hauteur que d'une ligne : on compte ici les lignes
        // qu'il remplit a la largeur du dialogue, pour que l'en-tete ne coupe pas "Reinitialiser".
        JPanel filterBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0)) {
            // Replays FlowLayout's wrapping with the same eight-pixel gap: a component starts a
            // new row when the row is not empty and it would pass the usable width, and each row
            // counts as tall as its tallest component. Rows are summed with no gap because the
            // vertical gap is zero. Example with 300 pixels usable and widths 120 then 200: the
            // first gives x = 120, the second would reach 328, so a new row starts and the height
            // is both rows' heights added.
            @Override public Dimension getPreferredSize() {
                Dimension pref = super.getPreferredSize();
                Insets in = header.getInsets();
                int max = PodcastCatalogDialog.this.getContentPane().getWidth() - in.left - in.right - 16; // 2 x hgap
                // Before the dialog is laid out the content pane is zero wide, so max is not
                // positive and FlowLayout's single-row size is returned unchanged.
                if (max <= 0) return pref;
                int x = 0, height = 0, row = 0;
                for (Component c : getComponents()) {
                    Dimension d = c.getPreferredSize();
                    if (x > 0 && x + d.width > max) { height += row; x = 0; row = 0; }
                    x += (x > 0 ? 8 : 0) + d.width;
                    row = Math.max(row, d.height);
                }
                // Only the height changes; the width stays FlowLayout's single-row width.
                return new Dimension(pref.width, height + row);
            }
        };
        filterBar.setOpaque(false);

        // Recherche libre
        searchField = Theme.createSearchField("Rechercher...");
        // A fixed preferred size keeps the search box 200 by 30 however long the text gets.
        searchField.setPreferredSize(new Dimension(200, 30));
        // Every insert, removal or attribute change reruns the whole search, so the table follows
        // each keystroke; this listener is not guarded by updatingFilters.
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate (DocumentEvent e) { applyFilters(); }
            public void removeUpdate (DocumentEvent e) { applyFilters(); }
            public void changedUpdate(DocumentEvent e) { applyFilters(); }
        });

        // Filtre pays
        countryFilter = buildCombo(PodcastCatalog.getCountries());

        // Filtre catégorie
        catFilter = buildCombo(PodcastCatalog.getCategories());

        // Filtre langue
        langFilter = buildCombo(PodcastCatalog.getLanguages());

        // Filtre diffuseur
        broadcasterFilter = buildCombo(PodcastCatalog.getBroadcasters());
        // The broadcaster box is made wider than the 120-pixel default that buildCombo sets.
        broadcasterFilter.setPreferredSize(new Dimension(160, 30));

        resetBtn = Theme.createGhostButton("Reinitialiser");
        resetBtn.setFont(Theme.FONT_SMALL);
        resetBtn.addActionListener(e -> resetFilters());

        // Labels and fields are laid out in the order they are added, which is also the order the
        // overriding getPreferredSize measures them in.
        filterBar.add(Theme.createLabel("Recherche :", Theme.FONT_SMALL, Theme.TEXT_SECONDARY));
        filterBar.add(searchField);
        filterBar.add(Theme.createLabel("Pays :", Theme.FONT_SMALL, Theme.TEXT_SECONDARY));
        filterBar.add(countryFilter);
        filterBar.add(Theme.createLabel("Categorie :", Theme.FONT_SMALL, Theme.TEXT_SECONDARY));
        filterBar.add(catFilter);
        filterBar.add(Theme.createLabel("Langue :", Theme.FONT_SMALL, Theme.TEXT_SECONDARY));
        filterBar.add(langFilter);
        filterBar.add(Theme.createLabel("Chaine :", Theme.FONT_SMALL, Theme.TEXT_SECONDARY));
        filterBar.add(broadcasterFilter);
        filterBar.add(resetBtn);

        header.add(filterBar, BorderLayout.SOUTH);
        return header;
    }

    /**
     * Fills the box before attaching its listener, so adding the items, which selects the first
     * one, runs no search.
     */
    private JComboBox<String> buildCombo(List<String> items) {
        JComboBox<String> cb = new JComboBox<>();
        for (String item : items) cb.addItem(item);
        cb.setBackground(Theme.BG_CARD);
        cb.setForeground(Theme.TEXT_PRIMARY);
        cb.setFont(Theme.FONT_SMALL);
        cb.setPreferredSize(new Dimension(120, 30));
        // Skipped while resetFilters moves all four boxes back to their first item, so those four
        // changes lead to one search at the end rather than one per box.
        cb.addActionListener(e -> { if (!updatingFilters) applyFilters(); });
        return cb;
    }

    /**
     * True only between the start and end of resetFilters; being an instance field initialiser, it
     * is false before the constructor body builds the combos.
     */
    private boolean updatingFilters = false;

    /** Zone centrale : table + panneau de détail. */
    private JPanel buildCenter() {
        JPanel center = new JPanel(new BorderLayout(0, 0));
        center.setBackground(Theme.BG_PANEL);

        // ── Table ──────────────────────────────────────────────────────────
        tableModel = new CatalogTableModel();
        table = new JTable(tableModel);
        table.setBackground(Theme.BG_PANEL);
        table.setForeground(Theme.TEXT_PRIMARY);
        table.setFont(Theme.FONT_BODY);
        table.setRowHeight(30);
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        // Single selection matters: showDetail and every action use only the one selected row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setSelectionBackground(new Color(218, 210, 248));
        table.setSelectionForeground(Theme.TEXT_PRIMARY);
        table.setFillsViewportHeight(true);
        table.getTableHeader().setBackground(Theme.BG_CARD);
        table.getTableHeader().setForeground(Theme.TEXT_SECONDARY);
        table.getTableHeader().setFont(Theme.FONT_SMALL);
        table.getTableHeader().setReorderingAllowed(false);

        // Largeurs colonnes
        int[] w = {30, 140, 100, 100, 80, 70, 330};
        // One width per model column, seven in all, and the loop also stops at the table's column
        // count; column 0, the star, is then capped at 36 pixels.
        for (int i = 0; i < w.length && i < table.getColumnCount(); i++)
            table.getColumnModel().getColumn(i).setPreferredWidth(w[i]);
        table.getColumnModel().getColumn(0).setMaxWidth(36);

        // Tri
        sorter = new TableRowSorter<>(tableModel);
        // With the sorter installed, getSelectedRow and rowAtPoint return view indexes, hence the
        // convertRowIndexToModel calls in showDetail, togglePin and the click handler.
        table.setRowSorter(sorter);

        // Renderer alterné global
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object v,
                    boolean sel, boolean foc, int r, int c) {
                // Used for every column without its own renderer; r is the view row, so the
                // stripes follow what is on screen: even rows take the panel colour, odd rows a
                // light lavender, and the selected row the selection colour set on the table.
                super.getTableCellRendererComponent(t, v, sel, foc, r, c);
                setFont(Theme.FONT_BODY);
                setBackground(sel ? new Color(218, 210, 248)
                        : r % 2 == 0 ? Theme.BG_PANEL : new Color(240, 238, 252));
                setForeground(Theme.TEXT_PRIMARY);
                setBorder(new EmptyBorder(0, 6, 0, 6));
                setOpaque(true);
                return this;
            }
        });
        // Colonne favori
        table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object v,
                    boolean sel, boolean foc, int r, int c) {
                // The model returns a filled star for pinned entries and an empty one otherwise;
                // only the filled star is drawn in the accent colour.
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(t, v, sel, foc, r, c);
                lbl.setHorizontalAlignment(CENTER);
                lbl.setFont(Theme.FONT_SMALL);
                lbl.setBackground(sel ? new Color(218,210,248) : r%2==0 ? Theme.BG_PANEL : new Color(240,238,252));
                lbl.setForeground("★".equals(v) ? Theme.ACCENT : Theme.TEXT_MUTED);
                lbl.setOpaque(true);
                return lbl;
            }
        });
        // Colonne pays
        table.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object v,
                    boolean sel, boolean foc, int r, int c) {
                // Same striping as the default renderer, with the country name drawn in the accent
                // colour.
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(t, v, sel, foc, r, c);
                lbl.setFont(Theme.FONT_SMALL);
                lbl.setBackground(sel ? new Color(218,210,248) : r%2==0 ? Theme.BG_PANEL : new Color(240,238,252));
                lbl.setForeground(Theme.ACCENT);
                lbl.setBorder(new EmptyBorder(0,6,0,6));
                lbl.setOpaque(true);
                return lbl;
            }
        });

        // Selection → detail
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override public void valueChanged(ListSelectionEvent e) {
                // Waits for the selection to settle so a drag or keyboard sweep updates the detail
                // panel once.
                if (!e.getValueIsAdjusting()) showDetail();
            }
        });

        // Double-clic → importer, clic sur la colonne favori → épingler
        table.addMouseListener(new MouseAdapter() {
            // The entry pinned by the last single click, which the pin has moved to another row.
            private PodcastCatalogEntry starred;
            // col is 0 and row non-negative only when the click landed on a star cell; any other
            // single click sets starred to null, so a later double-click imports the row the press
            // listener selected.
            @Override public void mouseClicked(MouseEvent e) {
                // A double-click also delivers a first event with click count 1, so
                // double-clicking the star column toggles the pin before the import prompt opens,
                // and the import takes that entry, not the row now under the pointer.
                if (e.getClickCount() == 2) { if (starred != null) selectEntry(starred); doImport(); }
                else if (e.getClickCount() == 1) {
                    int col = table.columnAtPoint(e.getPoint());
                    int row = table.rowAtPoint(e.getPoint());
                    // The entry is read before togglePin, because the reload inside togglePin can
                    // put a different entry in that row.
                    starred = col == 0 && row >= 0 ? tableModel.getEntryAt(table.convertRowIndexToModel(row)) : null;
                    if (starred != null) togglePin(row);
                }
            }
        });

        // Menu contextuel
        table.setComponentPopupMenu(buildContextMenu());
        // Pressing any button selects the row under the cursor, so popup actions work on the row
        // that was right-clicked. Where the press opens the popup it never reaches this listener,
        // so the release selects too.
        table.addMouseListener(new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) {
                int r = table.rowAtPoint(e.getPoint());
                // A click below the last row gives -1 and leaves the selection as it was.
                if (r >= 0) table.setRowSelectionInterval(r, r);
            }
            @Override public void mouseReleased(MouseEvent e) { mousePressed(e); }
        });

        JScrollPane scroll = new JScrollPane(table);
        scroll.setBorder(null);
        scroll.getViewport().setBackground(Theme.BG_PANEL);

        // ── Panneau de détail ──────────────────────────────────────────────
        JPanel detail = buildDetailPanel();
        // Only the width counts here: it is the detail panel's preferred share of the split, and
        // the zero height is left to the layout.
        detail.setPreferredSize(new Dimension(280, 0));

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scroll, detail);
        // The divider starts at 780 pixels; the resize weight of 0.75 then gives the table three
        // quarters of any extra width when the dialog grows, and the detail panel the rest.
        split.setDividerLocation(780);
        split.setDividerSize(1);
        split.setBorder(null);
        split.setResizeWeight(0.75);
        center.add(split, BorderLayout.CENTER);
        return center;
    }

    /** Panneau de détail à droite de la table. */
    private JPanel buildDetailPanel() {
        JPanel p = new JPanel();
        p.setBackground(Theme.BG_CARD);
        // A vertical BoxLayout stretches children up to their maximum size, so the header and
        // action panels get capped heights and the glue at the bottom takes the spare space.
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setBorder(BorderFactory.createMatteBorder(0,1,0,0, Theme.BORDER_COLOR));

        JLabel header = Theme.createLabel("  Detail du flux", Theme.FONT_H3, Theme.TEXT_SECONDARY);
        header.setAlignmentX(LEFT_ALIGNMENT);
        header.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0,0,1,0,Theme.BORDER_COLOR),
            new EmptyBorder(10,12,10,12)));
        header.setOpaque(true);
        header.setBackground(Theme.BG_DARK);
        // Capped at 40 pixels high so the header stays one strip when the panel is taller than its
        // content.
        header.setMaximumSize(new Dimension(Integer.MAX_VALUE,40));
        p.add(header);

        // Champs de détail via GridBagLayout
        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBackground(Theme.BG_CARD);
        fields.setAlignmentX(LEFT_ALIGNMENT);
        fields.setBorder(new EmptyBorder(12,14,8,14));
        // lc places labels in column 0 and vc places values in column 1, where weightx 1 and
        // horizontal fill let values take all the width left over.
        GridBagConstraints lc = new GridBagConstraints();
        lc.anchor = GridBagConstraints.NORTHWEST; lc.insets = new Insets(4,0,4,8); lc.gridx = 0;
        GridBagConstraints vc = new GridBagConstraints();
        vc.anchor = GridBagConstraints.NORTHWEST; vc.fill = GridBagConstraints.HORIZONTAL;
        vc.weightx = 1.0; vc.insets = new Insets(4,0,4,0); vc.gridx = 1;

        detailTitle       = Theme.createLabel("—", Theme.FONT_H3, Theme.TEXT_PRIMARY);
        detailBroadcaster = Theme.createLabel("—", Theme.FONT_BODY, Theme.TEXT_SECONDARY);
        detailCategory    = Theme.createLabel("—", Theme.FONT_SMALL, Theme.ACCENT);
        detailCountry     = Theme.createLabel("—", Theme.FONT_SMALL, Theme.TEXT_SECONDARY);
        detailLanguage    = Theme.createLabel("—", Theme.FONT_SMALL, Theme.TEXT_MUTED);

        // GridBagLayout keeps a copy of the constraints at each add, so addDetailRow can move the
        // same two objects down one row at a time; row ends at 5 after the five label rows.
        int row = 0;
        addDetailRow(fields,"Titre",         detailTitle,       lc,vc,row++);
        addDetailRow(fields,"Chaine",         detailBroadcaster, lc,vc,row++);
        addDetailRow(fields,"Categorie",      detailCategory,    lc,vc,row++);
        addDetailRow(fields,"Pays",           detailCountry,     lc,vc,row++);
        addDetailRow(fields,"Langue",         detailLanguage,    lc,vc,row++);
        // Description (multiline)
        lc.gridy=row; vc.gridy=row++; lc.anchor=GridBagConstraints.NORTHWEST;
        // Four rows by sixteen columns sets the text area's preferred size; it is read-only and
        // wraps at word boundaries, and its scroll pane handles longer descriptions.
        detailDesc = new JTextArea("",4,16);
        detailDesc.setEditable(false); detailDesc.setLineWrap(true);
        detailDesc.setWrapStyleWord(true); detailDesc.setBackground(Theme.BG_CARD);
        detailDesc.setForeground(Theme.TEXT_SECONDARY); detailDesc.setFont(Theme.FONT_SMALL);
        detailDesc.setBorder(null);
        JScrollPane descScroll = new JScrollPane(detailDesc);
        descScroll.setBorder(BorderFactory.createLineBorder(Theme.BORDER_COLOR));
        fields.add(Theme.createLabel("Desc.",Theme.FONT_SMALL,Theme.TEXT_MUTED),lc);
        fields.add(descScroll,vc);

        // URL
        lc.gridy=row; vc.gridy=row++; lc.anchor=GridBagConstraints.WEST;
        // Holds the feed URL as shortened by showDetail; the context menu copies the full URL
        // instead.
        detailUrl = Theme.createLabel("", Theme.FONT_SMALL, Theme.TEXT_MUTED);
        fields.add(Theme.createLabel("URL",Theme.FONT_SMALL,Theme.TEXT_MUTED),lc);
        fields.add(detailUrl,vc);

        p.add(fields);

        // Boutons action
        JPanel actions = new JPanel(new GridLayout(3,1,0,6));
        // Three equal rows, one per button, with the panel's height capped at 120 pixels.
        actions.setBackground(Theme.BG_CARD);
        actions.setBorder(new EmptyBorder(8,14,14,14));
        actions.setAlignmentX(LEFT_ALIGNMENT);
        actions.setMaximumSize(new Dimension(Integer.MAX_VALUE,120));

        previewBtn = Theme.createGhostButton("▶ Previsualiser le flux");
        // The three buttons start disabled, are enabled by showDetail once a row is selected, and
        // are disabled again by clearDetail.
        previewBtn.setEnabled(false);
        previewBtn.addActionListener(e -> doPreview());

        importBtn = Theme.createAccentButton("⬇ Importer ce podcast");
        importBtn.setEnabled(false);
        importBtn.addActionListener(e -> doImport());

        pinBtn = Theme.createGhostButton("★ Epingler");
        pinBtn.setEnabled(false);
        pinBtn.setForeground(Theme.ACCENT);
        // Passes the selected view row; togglePin converts it to the model row itself.
        pinBtn.addActionListener(e -> {
            int r = table.getSelectedRow();
            if (r >= 0) togglePin(r);
        });

        actions.add(previewBtn);
        actions.add(importBtn);
        actions.add(pinBtn);
        p.add(actions);

        // Absorbs the spare height so the fields and buttons stay at the top of the panel.
        p.add(Box.createVerticalGlue());
        return p;
    }

    /**
     * Adds one label and value pair on the given row by changing gridy on the caller's
     * constraints, which stay changed after the call.
     */
    private void addDetailRow(JPanel form, String label, JLabel value,
            GridBagConstraints lc, GridBagConstraints vc, int row) {
        lc.gridy=row; vc.gridy=row;
        form.add(Theme.createLabel(label,Theme.FONT_SMALL,Theme.TEXT_MUTED),lc);
        form.add(value,vc);
    }

    /** Menu contextuel sur la table. */
    private JPopupMenu buildContextMenu() {
        // Every item acts on the selected row; the press and release listener in buildCenter
        // selects the right-clicked row first, so these actions match it.
        JPopupMenu menu = new JPopupMenu();
        menu.setBackground(Theme.BG_CARD);
        JMenuItem miPreview  = menuItem("▶  Previsualiser");
        JMenuItem miImport   = menuItem("⬇  Importer");
        JMenuItem miPin      = menuItem("★  Epingler / Desengingler");
        JMenuItem miCopyUrl  = menuItem("⧉  Copier l'URL");
        JMenuItem miOpenRss  = menuItem("↗  Ouvrir dans le dialogue RSS");
        menu.add(miPreview);
        menu.add(miImport);
        menu.add(miPin);
        menu.addSeparator();
        menu.add(miCopyUrl);
        menu.add(miOpenRss);
        miPreview.addActionListener(e -> doPreview());
        miImport.addActionListener(e -> doImport());
        miPin.addActionListener(e -> {
            int r = table.getSelectedRow();
            if (r >= 0) togglePin(r);
        });
        // Copies the full, untruncated feed URL of the selected entry and does nothing with no
        // selection; the null owner means no callback when another application takes the
        // clipboard.
        miCopyUrl.addActionListener(e -> {
            if (selectedEntry != null) {
                StringSelection ss = new StringSelection(selectedEntry.getFeedUrl());
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
            }
        });
        miOpenRss.addActionListener(e -> openInRssDialog());
        return menu;
    }

    private JMenuItem menuItem(String text) {
        JMenuItem mi = new JMenuItem(text);
        mi.setBackground(Theme.BG_CARD);
        mi.setForeground(Theme.TEXT_PRIMARY);
        mi.setFont(Theme.FONT_BODY);
        return mi;
    }

    /**
     * The close button disposes the dialog; the imported flag stays readable through isImported
     * afterwards, since it is a plain field.
     */
    private JPanel buildFooter() {
        JPanel footer = new JPanel(new BorderLayout(8, 0));
        footer.setBackground(Theme.BG_DARK);
        footer.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1,0,0,0,Theme.BORDER_COLOR),
                new EmptyBorder(6,16,6,16)));
        JLabel hint = Theme.createLabel(
            "Double-clic = importer  |  Clic ★ = epingler  |  Clic droit = options",
            Theme.FONT_SMALL, Theme.TEXT_MUTED);
        footer.add(hint, BorderLayout.WEST);
        JButton closeBtn = Theme.createGhostButton("Fermer");
        closeBtn.addActionListener(e -> dispose());
        footer.add(closeBtn, BorderLayout.EAST);
        return footer;
    }

    // =========================================================================
    // FILTRES
    // =========================================================================

    private void applyFilters() {
        // Runs a fresh catalogue search from the current text and four selections, then rebuilds
        // the table; it is called by each filter change, by the constructor and after each pin
        // toggle. Search text equal to the field's placeholder string counts as empty.
        String q  = searchField.getText().trim();
        if ("Rechercher...".equals(q)) q = "";
        String co = selectedValue(countryFilter);
        String ca = selectedValue(catFilter);
        String la = selectedValue(langFilter);
        String br = selectedValue(broadcasterFilter);
        // Tous and Toutes are the combos' no-filter values; each is replaced by an empty string
        // before PodcastCatalog.search receives it.
        if ("Tous".equals(co)) co = "";
        if ("Toutes".equals(ca)) ca = "";
        if ("Toutes".equals(la)) la = "";
        if ("Tous".equals(br)) br = "";

        List<PodcastCatalogEntry> results =
            PodcastCatalog.search(q, co, ca, la, br);

        // Favoris en tête de liste
        List<PodcastCatalogEntry> sorted = new ArrayList<>();
        List<PodcastCatalogEntry> rest   = new ArrayList<>();
        // Splits the results into pinned and the rest, keeping each group in search order, then
        // puts the pinned first: results A, B, C with C pinned give C, A, B.
        for (PodcastCatalogEntry e : results) {
            if (pinned.contains(e)) sorted.add(e);
            else rest.add(e);
        }
        sorted.addAll(rest);
        // The model copies the result list but keeps the pinned list itself, so its star column
        // reads the same list that togglePin changes.
        tableModel.setEntries(sorted, pinned);

        // For example 12 matching entries out of 340 gives "12 / 340 flux".
        countLabel.setText(sorted.size() + " / " + PodcastCatalog.totalCount() + " flux");
    }

    /**
     * The flag goes up before the four combos move to their first item and down before the single
     * applyFilters at the end; clearing the search field still fires its own document listener,
     * which is not guarded.
     */
    private void resetFilters() {
        updatingFilters = true;
        searchField.setText("");
        countryFilter.setSelectedIndex(0);
        catFilter.setSelectedIndex(0);
        langFilter.setSelectedIndex(0);
        broadcasterFilter.setSelectedIndex(0);
        updatingFilters = false;
        applyFilters();
    }

    /**
     * A combo with no selected item gives an empty string here.
     */
    private String selectedValue(JComboBox<String> cb) {
        Object o = cb.getSelectedItem();
        return o != null ? o.toString() : "";
    }

    // =========================================================================
    // DETAIL
    // =========================================================================

    private void showDetail() {
        // Runs when the table selection settles, including after a reload or a reselect; it sets
        // selectedEntry, the entry the actions use, from the selected view row converted to a
        // model row.
        int row = table.getSelectedRow();
        // No selection, as when the table is reloaded, clears selectedEntry, empties the panel and
        // disables the buttons.
        if (row < 0) { selectedEntry = null; clearDetail(); return; }
        int modelRow = table.convertRowIndexToModel(row);
        selectedEntry = tableModel.getEntryAt(modelRow);
        // getEntryAt gives null for a model row out of range.
        if (selectedEntry == null) { clearDetail(); return; }

        detailTitle.setText(selectedEntry.getTitle());
        detailBroadcaster.setText(selectedEntry.getBroadcaster());
        detailCategory.setText(selectedEntry.getCategory());
        // Shows the country name from PodcastCatalog followed by the entry's raw country value in
        // brackets.
        detailCountry.setText(PodcastCatalog.countryName(selectedEntry.getCountry())
            + "  (" + selectedEntry.getCountry() + ")");
        detailLanguage.setText(selectedEntry.getLanguage());
        detailDesc.setText(selectedEntry.getDescription());
        // Moves the caret back to the start so the text area scrolls to the top of a long
        // description.
        detailDesc.setCaretPosition(0);
        String url = selectedEntry.getFeedUrl();
        // URLs longer than 38 characters are cut to their first 35 plus an ellipsis, so a
        // 50-character URL is shown as 36 characters.
        if (url.length() > 38) url = url.substring(0,35) + "…";
        detailUrl.setText(url);

        previewBtn.setEnabled(true);
        importBtn.setEnabled(true);
        pinBtn.setEnabled(true);
        // The pin button's label follows whether this entry is pinned.
        boolean isPinned = pinned.contains(selectedEntry);
        pinBtn.setText(isPinned ? "★ Desengingler" : "★ Epingler");
    }

    /**
     * Resets the labels to dashes and disables the three buttons; the pin button's label is left
     * as it was until the next row is shown.
     */
    private void clearDetail() {
        detailTitle.setText("—");
        detailBroadcaster.setText("—");
        detailCategory.setText("—");
        detailCountry.setText("—");
        detailLanguage.setText("—");
        detailDesc.setText("");
        detailUrl.setText("");
        previewBtn.setEnabled(false);
        importBtn.setEnabled(false);
        pinBtn.setEnabled(false);
    }

    /**
     * Takes a view row, toggles that entry's membership in pinned, then reloads the table, which
     * moves the entry into or out of the pinned group at the top.
     */
    private void togglePin(int viewRow) {
        int modelRow = table.convertRowIndexToModel(viewRow);
        PodcastCatalogEntry e = tableModel.getEntryAt(modelRow);
        // A row index outside the model gives null and changes nothing.
        if (e == null) return;
        if (pinned.contains(e)) pinned.remove(e);
        else pinned.add(e);
        // selectedEntry is copied before the reload because losing the selection runs showDetail,
        // which sets selectedEntry to null.
        PodcastCatalogEntry sel = selectedEntry;
        applyFilters();
        // The reload drops the table's selection, so the selected entry is selected again.
        if (sel != null) selectEntry(sel);
        // Mettre à jour le libellé du bouton d'épinglage
        if (selectedEntry != null && selectedEntry.equals(e)) {
            // Reached only when the toggled entry is also the selected one; the label is written
            // from the pinned state just changed.
            boolean isPinned = pinned.contains(e);
            pinBtn.setText(isPinned ? "★ Desengingler" : "★ Epingler");
        }
    }

    /**
     * Finds the entry in the model's current list by equality, converts that model row to a view
     * row and selects it, which runs showDetail; an entry absent from the filtered list leaves the
     * selection unchanged.
     */
    private void selectEntry(PodcastCatalogEntry entry) {
        int modelRow = tableModel.entries.indexOf(entry);
        if (modelRow < 0) return;
        int viewRow = table.convertRowIndexToView(modelRow);
        table.setRowSelectionInterval(viewRow, viewRow);
    }

    // =========================================================================
    // ACTIONS
    // =========================================================================

    /** Prévisualise le flux dans un dialogue de confirmation avant import. */
    private void doPreview() {
        // Does nothing when no entry is selected.
        if (selectedEntry == null) return;
        // Interrupting the previous worker asks it to stop; the new worker is started either way.
        if (previewThread != null && previewThread.isAlive()) previewThread.interrupt();
        // The button stays disabled and relabelled until the worker's result reaches the event
        // thread.
        previewBtn.setEnabled(false);
        previewBtn.setText("Chargement...");

        // The URL and entry are captured on the event thread before the worker starts, so the
        // worker never reads selectedEntry, which can change meanwhile.
        final String url = selectedEntry.getFeedUrl();
        final PodcastCatalogEntry entry = selectedEntry;
        previewThread = new Thread(new Runnable() {
            @Override public void run() {
                // The fetch and parse run here, off the event thread, so the dialog keeps
                // repainting while the feed loads.
                final RssFeedParser.FeedResult result = RssFeedParser.parse(url);
                // Widget updates and dialogs are posted back to the event thread, as Swing
                // requires.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        previewBtn.setEnabled(true);
                        previewBtn.setText("▶ Previsualiser le flux");
                        if (!result.isSuccess()) {
                            JOptionPane.showMessageDialog(PodcastCatalogDialog.this,
                                "Impossible de charger le flux :\n" + result.getError(),
                                "Erreur", JOptionPane.WARNING_MESSAGE);
                        } else {
                            showPreviewResult(result, entry);
                        }
                    }
                });
            }
        });
        // A daemon thread does not keep the JVM running if the application exits during a fetch.
        previewThread.setDaemon(true);
        previewThread.start();
    }

    /**
     * Runs on the event thread with a parsed feed: shows its title, author and episode count, and
     * imports only on a Yes answer, for the entry captured when the preview started.
     */
    private void showPreviewResult(RssFeedParser.FeedResult result, PodcastCatalogEntry entry) {
        Podcast pod = result.getPodcast();
        List<Episode> eps = result.getEpisodes();
        int n = eps.size();
        String msg = "Flux charge avec succes !\n\n"
            + "Titre   : " + pod.getTitle() + "\n"
            + "Auteur  : " + pod.getAuthor() + "\n"
            + "Episodes: " + n + "\n\n"
            + "Voulez-vous importer ce podcast ?";
        int choice = JOptionPane.showConfirmDialog(this,
            msg, "Apercu du flux", JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE);
        if (choice == JOptionPane.YES_OPTION) {
            importFeedResult(result, entry);
        }
    }

    /** Import direct sans prévisualisation (double-clic). */
    private void doImport() {
        // Reached from the import button, the context menu and a double-click; it asks for
        // confirmation before any network work, and any answer but Yes returns with nothing
        // fetched.
        if (selectedEntry == null) return;
        int choice = JOptionPane.showConfirmDialog(this,
            "Importer le podcast :\n\"" + selectedEntry.getTitle() + "\"\n"
            + "(" + selectedEntry.getBroadcaster() + ")\n\n"
            + "Le flux sera charge et les episodes importes.",
            "Confirmer l'import", JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);
        if (choice != JOptionPane.YES_OPTION) return;

        // Disabled and relabelled until the worker's result reaches the event thread.
        importBtn.setEnabled(false);
        importBtn.setText("Import en cours...");
        // URL and entry are captured here so the import uses this entry even if the selection
        // changes while the feed loads.
        final String url = selectedEntry.getFeedUrl();
        final PodcastCatalogEntry entry = selectedEntry;

        Thread t = new Thread(new Runnable() {
            @Override public void run() {
                final RssFeedParser.FeedResult result = RssFeedParser.parse(url);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        importBtn.setEnabled(true);
                        importBtn.setText("⬇ Importer ce podcast");
                        if (!result.isSuccess()) {
                            JOptionPane.showMessageDialog(PodcastCatalogDialog.this,
                                "Echec du chargement :\n" + result.getError(),
                                "Erreur", JOptionPane.ERROR_MESSAGE);
                        } else {
                            // On success the saving runs on the event thread, inside this posted
                            // task.
                            importFeedResult(result, entry);
                        }
                    }
                });
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** entry is the catalogue entry whose feed was loaded, whatever the selection is now. */
    private void importFeedResult(RssFeedParser.FeedResult result, PodcastCatalogEntry entry) {
        // The parsed podcast is filled in from the catalogue only where the feed left category or
        // author null or empty; the broadcaster is used as the author.
        Podcast pod = result.getPodcast();
        List<Episode> eps = result.getEpisodes();

        // Enrichir avec les données du catalogue
        if (entry != null) {
            if (pod.getCategory() == null || pod.getCategory().isEmpty())
                pod.setCategory(entry.getCategory());
            if (pod.getAuthor() == null || pod.getAuthor().isEmpty())
                pod.setAuthor(entry.getBroadcaster());
        }

        // The podcast returned by savePodcast supplies the id each episode is linked to, so the
        // podcast is saved before any episode.
        Podcast saved = service.savePodcast(pod);
        // count ends equal to the number of parsed episodes, since each is saved once; a feed with
        // no episodes still saves the podcast and reports 0.
        int count = 0;
        for (Episode ep : eps) {
            ep.setPodcastId(saved.getId());
            service.saveEpisode(ep);
            count++;
        }

        // Set only after all saves have returned.
        imported = true;
        JOptionPane.showMessageDialog(PodcastCatalogDialog.this,
            count + " episode(s) importe(s) pour :\n\"" + saved.getTitle() + "\"",
            "Import reussi", JOptionPane.INFORMATION_MESSAGE);
    }

    /** Ferme le catalogue et ouvre le dialogue RSS. */
    private void openInRssDialog() {
        // Hands the selected entry's full URL to a new RSS dialog with the same owner and service.
        if (selectedEntry == null) return;
        RssFeedDialog dlg = new RssFeedDialog((Frame) getOwner(), service);
        dlg.setUrl(selectedEntry.getFeedUrl());
        // Hidden, not disposed, until the RSS dialog is done: whoever waits for this dialog to
        // close then sees its import.
        setVisible(false);
        dlg.setVisible(true);
        // The RSS dialog's import result is carried into this dialog's flag before this dialog is
        // disposed, so isImported covers both paths.
        if (dlg.isImported()) imported = true;
        dispose();
    }

    /**
     * Reports whether any import succeeded from this dialog or from the RSS dialog it opened.
     */
    public boolean isImported() { return imported; }

    // =========================================================================
    // TABLE MODEL
    // =========================================================================

    private static class CatalogTableModel extends AbstractTableModel {

        /**
         * Seven column titles, one per getValueAt case 0 to 6; their count is the table's column
         * count.
         */
        private static final String[] COLS = {
            "★","Pays / Chaine","Diffuseur","Categorie","Langue","Type","Titre / Description"
        };

        /**
         * entries is a private copy replaced by each setEntries call; pinned is the dialog's own
         * list, held by reference.
         */
        private List<PodcastCatalogEntry> entries = new ArrayList<>();
        private List<PodcastCatalogEntry> pinned  = new ArrayList<>();

        /**
         * Replaces all rows at once and fires a full data change, so the table and its sorter
         * reread every row.
         */
        public void setEntries(List<PodcastCatalogEntry> list,
                               List<PodcastCatalogEntry> pinned) {
            this.entries = new ArrayList<>(list);
            this.pinned  = pinned;
            fireTableDataChanged();
        }

        /**
         * Returns null rather than throwing for an index outside 0 to size minus 1, including the
         * -1 of no selection.
         */
        public PodcastCatalogEntry getEntryAt(int row) {
            if (row >= 0 && row < entries.size()) return entries.get(row);
            return null;
        }

        @Override public int     getRowCount()           { return entries.size(); }
        @Override public int     getColumnCount()        { return COLS.length; }
        @Override public String  getColumnName(int c)    { return COLS[c]; }
        /**
         * No cell can be edited, so a double-click never opens a cell editor.
         */
        @Override public boolean isCellEditable(int r,int c) { return false; }

        @Override
        public Object getValueAt(int row, int col) {
            // row is a model index; callers convert view rows before asking.
            PodcastCatalogEntry e = entries.get(row);
            switch (col) {
                // Membership in the shared pinned list decides which star is shown.
                case 0: return pinned.contains(e) ? "★" : "☆";
                case 1: return PodcastCatalog.countryName(e.getCountry());
                case 2: return e.getBroadcaster();
                case 3: return e.getCategory();
                case 4: return e.getLanguage();
                case 5: return guessType(e);
                // Title and description are joined with a dash only when the description is
                // non-empty: title X and description Y give "X  —  Y", while an empty or null
                // description gives just X.
                case 6: return e.getTitle()
                        + (e.getDescription() != null && !e.getDescription().isEmpty()
                           ? "  —  " + e.getDescription() : "");
                default: return "";
            }
        }

        /** Devine le type (Radio/TV/Presse) depuis le nom du diffuseur. */
        private String guessType(PodcastCatalogEntry e) {
            // Matching is by lowercase substring, and the radio list is checked before the TV
            // list, so a name matching both counts as Radio; a name matching neither is Presse.
            // The broadcaster must not be null.
            String br = e.getBroadcaster().toLowerCase();
            if (br.contains("radio") || br.contains("inter") || br.contains("culture") ||
                br.contains("rfi") || br.contains("bbc") || br.contains("npr") ||
                br.contains("rts") || br.contains("rtbf") || br.contains("sr") ||
                br.contains("rai") || br.contains("rne") || br.contains("rtp") ||
                br.contains("npo") || br.contains("nhk") || br.contains("all india"))
                return "Radio";
            // Reached only when no radio substring matched; the "rt " entry needs its trailing
            // space to match.
            if (br.contains("tv") || br.contains("bfm") || br.contains("france 2") ||
                br.contains("arte") || br.contains("zdf") || br.contains("ard") ||
                br.contains("cnn") || br.contains("cbs") || br.contains("abc") ||
                br.contains("pbs") || br.contains("svt") || br.contains("france 24") ||
                br.contains("africa 24") || br.contains("al jazeera") ||
                br.contains("cgtn") || br.contains("rt "))
                return "TV";
            return "Presse";
        }
    }
}
