/*
 * Builds a fresh service for each test, with two podcasts and three episodes, and drives
 * EpisodesPanel, InProgressPanel, FavoritesPanel and StatsPanel against it with a real
 * AudioPlayer. Each test builds its panel on the event thread and acts through table clicks and
 * buttons. It then checks the flags the service saved, the player's current episode and queue, or
 * the panel's labels. The player is stopped after each test so playback does not carry over.
 */
package mirivo.ui.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mirivo.Ui;
import mirivo.audio.AudioPlayer;
import mirivo.model.Episode;
import mirivo.model.Podcast;
import mirivo.service.PodcastService;

/** The sidebar's Episodes, En cours, Favoris and Statistiques panels. */
class LibraryPanelsTest {

    private File dir;
    private PodcastService service;
    private AudioPlayer player;
    private Episode a, b, c;

    @BeforeEach
    void setUp() throws Exception {
        dir = Ui.tempDir();
        service = Ui.service(dir);
        Podcast jazz = Ui.podcast(service, "Jazz", "Musique");
        Podcast news = Ui.podcast(service, "Infos", "Actualites");
        a = Ui.episode(service, jazz, "Alpha", "2024-01-01", null);
        // Beta is the only episode with a playable 4 s file, which the resume test needs.
        b = Ui.episode(service, jazz, "Beta", "2024-01-02", Ui.wav(dir, "beta.wav", 4).getPath());
        c = Ui.episode(service, news, "Gamma", "2024-01-03", null);
        player = new AudioPlayer();
    }

    @AfterEach
    void tearDown() { player.stop(); }

    /**
     * Double-clicks in column 3 of the row, 5 px in from the cell's corner.
     */
    private static void doubleClick(JTable t, int row) throws Exception {
        Rectangle r = t.getCellRect(row, 3, true);
        Ui.mouse(t, r.x + 5, r.y + 5, 2);
    }

    @Test
    void listsSearchesTogglesAndPlaysAllEpisodes() throws Exception {
        EpisodesPanel[] p = new EpisodesPanel[1];
        Ui.edt(() -> p[0] = new EpisodesPanel(service, player));
        JTable t = Ui.find(p[0], JTable.class, x -> true);
        assertTrue(Ui.hasLabel(p[0], "3 episode(s)"));
        Ui.type(p[0], 0, "gam");
        assertTrue(Ui.hasLabel(p[0], "1 episode(s)"));
        Ui.type(p[0], 0, "");
        // Row 0 is Alpha here: one click in column 0 toggles listened and one in column 1 toggles
        // favourite.
        Rectangle r = t.getCellRect(0, 0, true);
        Ui.mouse(t, r.x + 2, r.y + 2, 1);
        r = t.getCellRect(0, 1, true);
        Ui.mouse(t, r.x + 2, r.y + 2, 1);
        Episode saved = service.getEpisodeById(a.getId());
        assertTrue(saved.isListened() && saved.isFavorite());
        // Double-clicking row 2 plays Gamma and queues all three listed episodes.
        doubleClick(t, 2);
        assertEquals("Gamma", player.getCurrentEp().getTitle());
        assertEquals(3, player.getQueue().size());
    }

    @Test
    void resumesAnEpisodeInProgressWhereItStopped() throws Exception {
        Episode beta = service.getEpisodeById(b.getId());
        beta.setDurationSeconds(20);
        // 2 s out of 20 s, which column 6 shows as 10%.
        service.savePosition(beta, 2);
        InProgressPanel[] p = new InProgressPanel[1];
        Ui.edt(() -> p[0] = new InProgressPanel(service, player));
        JTable t = Ui.find(p[0], JTable.class, x -> true);
        assertEquals(1, t.getRowCount());
        assertEquals("10%", t.getValueAt(0, 6));
        long[] firstPos = { -1 };
        // Keeps only the first progress position, to see where playback began.
        player.addListener(new AudioPlayer.PlayerListener() {
            public void onStateChanged(AudioPlayer.PlayerState s) {}
            public void onEpisodeChanged(Episode ep) {}
            public void onError(String m) {}
            public void onProgress(long pos, long total) { if (firstPos[0] < 0) firstPos[0] = pos; }
        });
        Ui.click(p[0], "▶ Reprendre");
        Ui.waitUntil("progress", () -> firstPos[0] >= 0);
        assertEquals("Beta", player.getCurrentEp().getTitle());
        // 2_000_000 is the saved 2 s counted in microseconds.
        assertTrue(firstPos[0] >= 2_000_000L, "resumed at " + firstPos[0]);
        player.stop();
        // After a stop, a double-click on the row also starts Beta.
        doubleClick(t, 0);
        assertEquals("Beta", player.getCurrentEp().getTitle());
    }

    @Test
    void playsTheFavourites() throws Exception {
        service.toggleFavorite(service.getEpisodeById(a.getId()));
        service.toggleFavorite(service.getEpisodeById(c.getId()));
        FavoritesPanel[] p = new FavoritesPanel[1];
        Ui.edt(() -> p[0] = new FavoritesPanel(service, player));
        JTable t = Ui.find(p[0], JTable.class, x -> true);
        assertEquals(2, t.getRowCount());
        Ui.click(p[0], "▶ Lire les favoris");
        // Favourites play from Alpha, with only the two favourites queued.
        assertEquals("Alpha", player.getCurrentEp().getTitle());
        assertEquals(2, player.getQueue().size());
        Ui.edt(() -> t.setRowSelectionInterval(1, 1));
        doubleClick(t, 1);
        assertEquals("Gamma", player.getCurrentEp().getTitle());
    }

    @Test
    void showsCountersDurationCategoriesAndAtMostTenFavourites() throws Exception {
        // Twelve more favourites of 600 s each take the list past the ten the panel shows.
        Podcast many = Ui.podcast(service, "Beaucoup", "Musique");
        for (int i = 0; i < 12; i++) {
            Episode ep = Ui.episode(service, many, "Fav " + i, "2024-02-01", null);
            ep.setDurationSeconds(600);
            service.toggleFavorite(ep);
        }
        service.markListened(service.getEpisodeById(a.getId()), true);
        service.savePosition(service.getEpisodeById(c.getId()), 30);
        StatsPanel[] p = new StatsPanel[1];
        Ui.edt(() -> p[0] = new StatsPanel(service));
        Ui.edt(p[0]::refresh);
        // Podcasts 3 is Jazz, Infos and Beaucoup; Episodes 15 is 3 + 12; one listened (Alpha), one
        // in progress (Gamma at 30 s), twelve favourites.
        for (String[] card : new String[][] { { "Podcasts", "3" }, { "Episodes", "15" }, { "Ecoutes", "1" },
                { "En cours", "1" }, { "Favoris", "12" } }) {
            JLabel name = Ui.find(p[0], JLabel.class, l -> card[0].equals(l.getText()));
            // Each card's value label is component 1 of the name label's parent.
            assertEquals(card[1], ((JLabel) name.getParent().getComponent(1)).getText(), card[0]);
        }
        assertEquals(10, Ui.all(p[0], JLabel.class).stream().filter(l -> l.getText().startsWith("♥  Fav")).count());
        // 7200 = 12 × 600 s, so the other three episodes add nothing.
        assertEquals(7200, service.getStats().get("totalDurSec"));
        // Musique holds Jazz's 2 episodes plus Beaucoup's 12.
        assertEquals(14, service.getEpisodeCountByCategory().get("Musique"));
    }
}
