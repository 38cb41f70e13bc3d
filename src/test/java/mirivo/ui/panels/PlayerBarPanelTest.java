/*
 * Drives PlayerBarPanel over a real AudioPlayer with two WAV files, a 0.6 s Court and a 4 s Long.
 * It checks the bar's labels and buttons against the player state, and against the positions and
 * flags PodcastService saved. Playback runs on its own, so each step waits with Ui.waitUntil for
 * the bar or the service to catch up. The player is stopped after every test.
 */
package mirivo.ui.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mirivo.Ui;
import mirivo.audio.AudioPlayer;
import mirivo.audio.AudioPlayer.PlayerState;
import mirivo.model.Episode;
import mirivo.model.Podcast;
import mirivo.service.PodcastService;

/** The player bar over AudioPlayer, with the silent sound device of stubs/. */
class PlayerBarPanelTest {

    private File dir;
    private PodcastService service;
    private AudioPlayer player;
    private PlayerBarPanel bar;
    private Episode shortEp, longEp;

    @BeforeEach
    void setUp() throws Exception {
        dir = Ui.tempDir();
        service = Ui.service(dir);
        Podcast p = Ui.podcast(service, "Sons", "Tests");
        shortEp = Ui.episode(service, p, "Court", "2024-01-02", Ui.wav(dir, "court.wav", 0.6).getPath());
        longEp = Ui.episode(service, p, "Long", "2024-01-01", Ui.wav(dir, "long.wav", 4).getPath());
        player = new AudioPlayer();
        Ui.edt(() -> bar = new PlayerBarPanel(player, service));
    }

    @AfterEach
    void tearDown() { player.stop(); }

    /**
     * Reads the stored episode, since the listened flag is written through the service.
     */
    private boolean listened(Episode ep) {
        Episode saved = service.getEpisodeById(ep.getId());
        return saved != null && saved.isListened();
    }

    private boolean current(Episode ep) {
        return player.getCurrentEp() != null && player.getCurrentEp().getId() == ep.getId();
    }

    @Test
    void playsToTheEndMarksListenedGoesOnAndKeepsThePausedPosition() throws Exception {
        // getAllEpisodes lists Court first; it plays to its end and must hand over to Long.
        player.setQueue(service.getAllEpisodes(), 0);
        Ui.waitUntil("next episode started", () -> current(longEp) && player.getState() == PlayerState.PLAYING);
        Ui.waitUntil("length shown", () -> Ui.hasLabel(bar, "0:04"));
        assertTrue(listened(shortEp));
        assertTrue(Ui.hasLabel(bar, "Long") && Ui.hasLabel(bar, "Lecture"));

        JSlider seek = Ui.find(bar, JSlider.class, s -> s.getMaximum() == 1000);
        // The seek slider runs 0 to 1000, so 500 is half of Long's 4 s, shown as 0:02.
        Ui.edt(() -> seek.setValue(500));
        Ui.waitUntil("moved to 2 s", () -> Ui.hasLabel(bar, "0:02"));
        // Pausing saves the position, which makes Long the in-progress episode at 2 s.
        Ui.click(bar, "❚❚");
        assertEquals(PlayerState.PAUSED, player.getState());
        assertTrue(Ui.hasLabel(bar, "En pause"));
        Episode saved = service.getInProgressEpisodes().get(0);
        assertEquals(longEp.getId(), saved.getId());
        assertEquals(2, saved.getPositionSeconds());

        // Rewinding 15 s from 2 s stops at 0:00.
        Ui.click(bar, "-15s");
        Ui.waitUntil("rewound", () -> Ui.hasLabel(bar, "0:00"));
        Ui.click(bar, "▶");
        assertEquals(PlayerState.PLAYING, player.getState());
        Ui.click(bar, "■");
        assertEquals(PlayerState.STOPPED, player.getState());
        // After a stop, play starts Long again, as it is still the current episode.
        Ui.click(bar, "▶");
        assertTrue(current(longEp) && player.getState() == PlayerState.PLAYING);
        Ui.waitUntil("length known", () -> Ui.hasLabel(bar, "0:04"));
        // Skipping 30 s in a 4 s episode finishes it, which marks it listened and resets its saved
        // position to 0.
        Ui.click(bar, "+30s");
        Ui.waitUntil("skipped to the end", () -> listened(longEp));
        assertEquals(0, service.getEpisodeById(longEp.getId()).getPositionSeconds());
    }

    @Test
    void repeatOneReplaysTheFinishedEpisodeErrorsShowInTheBarAndTheQueueEndHolds() throws Exception {
        // With repeat on, Court plays to its end, is marked listened and starts again instead of
        // Long.
        Ui.click(bar, "Repeter");
        assertTrue(Ui.find(bar, JCheckBox.class, c -> true).isSelected());
        player.setQueue(List.of(service.getEpisodeById(shortEp.getId()), longEp), 0);
        Ui.waitUntil("finished once", () -> listened(shortEp));
        Ui.waitUntil("replayed", () -> player.getState() == PlayerState.PLAYING);
        assertTrue(current(shortEp));

        // Id 0 and a file that does not exist; the bar has to show the player's error text.
        Episode missing = new Episode(0, 0, "Perdu", "", "", 0, new File(dir, "absent.wav").getPath());
        player.play(missing);
        Ui.waitUntil("error shown", () -> Ui.hasLabel(bar, "Fichier introuvable : "));

        // Past the end of the queue, next, previous and repeat one take its last episode.
        Ui.click(bar, "Repeter");
        player.setQueue(List.of(service.getEpisodeById(shortEp.getId())), 0);
        // Index 1 is one past the only item, with the player stopped.
        Ui.waitUntil("queue played to the end", () -> player.getQueueIndex() == 1 && player.getState() == PlayerState.STOPPED);
        Ui.click(bar, "▶▶");
        Ui.click(bar, "◀◀");
        assertTrue(current(shortEp) && player.getState() == PlayerState.PLAYING);
        Ui.waitUntil("queue played to the end again", () -> player.getQueueIndex() == 1 && player.getState() == PlayerState.STOPPED);
        Ui.click(bar, "Repeter");
        Ui.click(bar, "▶▶");
        assertTrue(current(shortEp) && player.getState() == PlayerState.PLAYING);
    }
}
