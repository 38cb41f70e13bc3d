/*
 * Lists partially listened episodes from the service in the shared table built by
 * EpisodesPanel.buildTable and lets the user resume them. The resume button queues the whole list
 * from its first entry when the list is not empty, and a double-click queues it from the selected
 * row. A footer holds a fixed hint label, and refresh reloads the list from the service.
 */
package mirivo.ui.panels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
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

/** Panneau : episodes partiellement ecoutes. */
public class InProgressPanel extends JPanel {

    private final PodcastService service;
    private final AudioPlayer    player;
    private EpisodeTableModel    model;

    public InProgressPanel(PodcastService service, AudioPlayer player) {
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
        header.add(Theme.createLabel("◔ En cours d'ecoute", Theme.FONT_TITLE, Theme.COLOR_IN_PROGRESS), BorderLayout.WEST);

        JButton playFirst = Theme.createAccentButton("▶ Reprendre");
        // Resume starts at index 0, the first episode in the order the service returned; an empty
        // list leaves the player untouched.
        playFirst.addActionListener(e -> {
            if (!model.getEpisodes().isEmpty())
                player.setQueue(model.getEpisodes(), 0);
        });
        header.add(playFirst, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);

        model = new EpisodeTableModel();
        JTable table = EpisodesPanel.buildTable(model);
        table.addMouseListener(new MouseAdapter() {
            @Override public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // Uses the selected row rather than the clicked point; the first click of the
                    // double-click has already selected it, and -1 means no selection.
                    int row = table.getSelectedRow();
                    if (row >= 0) player.setQueue(model.getEpisodes(), row);
                }
            }
        });

        JScrollPane scroll = new JScrollPane(table);
        scroll.setBorder(null);
        scroll.getViewport().setBackground(Theme.BG_PANEL);
        add(scroll, BorderLayout.CENTER);

        // The footer holds static hint text that refresh does not update.
        JPanel info = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
        info.setBackground(Theme.BG_DARK);
        info.add(Theme.createLabel("Cliquez sur [Etat] pour marquer comme ecoute | Double-clic pour lire",
            Theme.FONT_SMALL, Theme.TEXT_MUTED));
        add(info, BorderLayout.SOUTH);

        refresh();
    }

    /**
     * Replaces the table content with the service's current in-progress list; it runs once at
     * build time and is public for later reloads.
     */
    public void refresh() {
        model.setEpisodes(service.getInProgressEpisodes());
    }
}
