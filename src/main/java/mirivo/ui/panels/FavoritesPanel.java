/*
 * Shows the favourite episodes from the service in a table built by EpisodesPanel.buildTable. The
 * header button queues the whole list from its first entry and does nothing when the list is
 * empty, while a double-click queues the same list starting at the selected row. refresh replaces
 * the model content and is public so callers can reload after changes.
 */
package mirivo.ui.panels;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import mirivo.audio.AudioPlayer;
import mirivo.service.PodcastService;
import mirivo.ui.EpisodeTableModel;
import mirivo.ui.Theme;

/** Panneau : episodes favoris avec bouton lecture en lot. */
public class FavoritesPanel extends JPanel {

    private final PodcastService service;
    private final AudioPlayer    player;
    private EpisodeTableModel    model;

    public FavoritesPanel(PodcastService service, AudioPlayer player) {
        this.service = service;
        this.player  = player;
        buildUI();
    }

    private void buildUI() {
        setBackground(Theme.BG_PANEL);
        setLayout(new BorderLayout());

        JPanel header = new JPanel(new BorderLayout());
        header.setBackground(Theme.BG_DARK);
        header.setBorder(Theme.padding(10, 16));
        header.add(Theme.createLabel("♥ Episodes favoris", Theme.FONT_TITLE, Theme.ACCENT2), BorderLayout.WEST);

        JButton playBtn = Theme.createAccentButton("▶ Lire les favoris");
        // The queue is the list currently shown, so an outdated list plays until refresh runs; an
        // empty list is skipped rather than passed with index 0.
        playBtn.addActionListener(e -> {
            if (!model.getEpisodes().isEmpty())
                player.setQueue(model.getEpisodes(), 0);
        });
        header.add(playBtn, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);

        model = new EpisodeTableModel();
        JTable table = EpisodesPanel.buildTable(model);
        table.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // The row comes from the selection, which the first click of the double-click
                    // has already set; -1 means nothing is selected.
                    int row = table.getSelectedRow();
                    if (row >= 0) player.setQueue(model.getEpisodes(), row);
                }
            }
        });

        JScrollPane scroll = new JScrollPane(table);
        scroll.setBorder(null);
        scroll.getViewport().setBackground(Theme.BG_PANEL);
        add(scroll, BorderLayout.CENTER);

        refresh();
    }

    /**
     * Fetches the favourites again and replaces the model content; nothing here tracks changes, so
     * callers decide when to reload.
     */
    public void refresh() {
        model.setEpisodes(service.getFavoriteEpisodes());
    }
}
