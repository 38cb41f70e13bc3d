/*
 * Builds the application's main frame: a navigation sidebar on the left, a card area in the centre
 * holding five content panels keyed by section name, and a player bar along the bottom. The same
 * service and audio player are handed to every panel that takes them. When the sidebar reports a
 * section, navigateTo refreshes the matching panel and then brings its card to the front, so the
 * section strings used by the sidebar must equal the keys passed to center.add.
 */
package mirivo.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

import mirivo.audio.AudioPlayer;
import mirivo.service.PodcastService;
import mirivo.ui.panels.EpisodesPanel;
import mirivo.ui.panels.FavoritesPanel;
import mirivo.ui.panels.InProgressPanel;
import mirivo.ui.panels.PlayerBarPanel;
import mirivo.ui.panels.PodcastsPanel;
import mirivo.ui.panels.SidebarPanel;
import mirivo.ui.panels.StatsPanel;

/**
 * Fenêtre principale : barre latérale de navigation + CardLayout au centre.
 */
public class MainWindow extends JFrame {

    private final PodcastService service;
    private final AudioPlayer player;

    private CardLayout cards;
    private JPanel center;

    private PodcastsPanel podcastsPanel;
    private EpisodesPanel episodesPanel;
    private InProgressPanel inProgressPanel;
    private FavoritesPanel favoritesPanel;
    private StatsPanel statsPanel;

    public MainWindow(PodcastService service, AudioPlayer player) {
        this.service = service;
        this.player = player;
        buildUI();
    }

    private void buildUI() {
        setTitle("PodcastManager — Gestion & Ecoute de podcasts");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1200, 780);
        setMinimumSize(new Dimension(900, 580));
        // Centres on screen using the size set just above, so it must follow setSize.
        setLocationRelativeTo(null);
        getContentPane().setBackground(Theme.BG_PANEL);
        setLayout(new BorderLayout(0, 0));

        // Sidebar avec NavListener
        SidebarPanel sidebar = new SidebarPanel();
        // Sidebar clicks are routed back into this window so the chosen panel can be refreshed
        // before it is shown.
        sidebar.setNavListener(new SidebarPanel.NavListener() {
            @Override
            public void navigate(String section) { navigateTo(section); }
        });
        add(sidebar, BorderLayout.WEST);

        cards = new CardLayout();
        center = new JPanel(cards);
        center.setBackground(Theme.BG_PANEL);

        podcastsPanel = new PodcastsPanel(service, player, this);
        episodesPanel = new EpisodesPanel(service, player);
        inProgressPanel = new InProgressPanel(service, player);
        favoritesPanel = new FavoritesPanel(service, player);
        statsPanel = new StatsPanel(service);

        // The first card added, podcasts, is the one visible at start-up.
        center.add(podcastsPanel, "podcasts");
        center.add(episodesPanel, "episodes");
        center.add(inProgressPanel, "inprogress");
        center.add(favoritesPanel, "favorites");
        center.add(statsPanel, "stats");

        add(center, BorderLayout.CENTER);
        add(new PlayerBarPanel(player, service), BorderLayout.SOUTH);
    }

    /**
     * An unknown section refreshes nothing, and CardLayout.show leaves the current card in place
     * when no card has that name.
     */
    private void navigateTo(String section) {
        // Rafraichissement avant affichage
        if ("podcasts".equals(section)) podcastsPanel.refresh();
        else if ("episodes".equals(section)) episodesPanel.refresh();
        else if ("inprogress".equals(section)) inProgressPanel.refresh();
        else if ("favorites".equals(section)) favoritesPanel.refresh();
        else if ("stats".equals(section)) statsPanel.refresh();
        cards.show(center, section);
    }
}
