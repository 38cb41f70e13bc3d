/*
 * Builds the main window on a temporary data folder, as Main does. It checks that removing legacy
 * demo data leaves the other podcasts on disk and no episodes. It also checks that the window
 * offers every sidebar section and the player bar, and that the statistics button shows its panel.
 * One service seeds the data and a second one on the same folder does the cleanup, so the files
 * carry the data between them.
 */
package mirivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import mirivo.audio.AudioPlayer;
import mirivo.model.Podcast;
import mirivo.service.PodcastService;
import mirivo.ui.MainWindow;
import mirivo.ui.Theme;
import mirivo.ui.panels.PlayerBarPanel;
import mirivo.ui.panels.SidebarPanel;
import mirivo.ui.panels.StatsPanel;

/** Start: the window built as Main builds it, on a data folder given like -Ddata.dir. */
class StartTest {

    @Test
    void startRemovesLegacyDemoDataAndShowsSidebarAndPlayerBar() throws Exception {
        File dir = Ui.tempDir();
        PodcastService seed = Ui.service(dir);
        // Seeds a podcast with one episode, which the test expects the cleanup to remove.
        Ui.episode(seed, Ui.podcast(seed, "Tech & Futur", "Tech"), "demo", "2020-01-01", null);
        // One podcast with a feed URL and one without, both expected to survive.
        Podcast withFeed = new Podcast(0, "Science pour Tous", "A", "", "Sciences");
        withFeed.setFeedUrl("http://127.0.0.1/feed.xml");
        seed.savePodcast(withFeed);
        Ui.podcast(seed, "Mon podcast", "Tech");

        PodcastService service = Ui.service(dir);
        service.removeLegacyDemoData();
        Theme.applyGlobalTheme();
        MainWindow[] w = new MainWindow[1];
        // Built on the event thread and waited for; the one-element array lets the lambda hand the
        // window out.
        Ui.edt(() -> w[0] = new MainWindow(service, new AudioPlayer()));

        List<String> titles = new ArrayList<>();
        // A fresh service rereads the folder, so this checks what was written to disk, in stored
        // order.
        for (Podcast p : Ui.service(dir).getAllPodcasts()) titles.add(p.getTitle());
        assertEquals(List.of("Science pour Tous", "Mon podcast"), titles);
        assertEquals(0, service.getAllEpisodes().size());
        assertTrue(new File(dir, "podcasts.csv").isFile() && new File(dir, "episodes.csv").isFile());

        SidebarPanel sidebar = Ui.find(w[0].getContentPane(), SidebarPanel.class, s -> true);
        for (String section : new String[] { "Podcasts", "Episodes", "En cours", "Favoris", "Statistiques" })
            Ui.find(sidebar, javax.swing.JButton.class, b -> b.getText().endsWith("  " + section));
        Ui.find(w[0].getContentPane(), PlayerBarPanel.class, p -> true);
        // The click returns only after the event thread has handled it, so the panel's visibility
        // can be checked right away.
        Ui.click(sidebar, "▦  Statistiques");
        assertTrue(Ui.find(w[0].getContentPane(), StatsPanel.class, p -> true).isVisible());
        Ui.edt(w[0]::dispose);
    }
}
