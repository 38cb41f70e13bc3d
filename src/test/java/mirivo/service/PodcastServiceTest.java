/*
 * Drives PodcastService.savePosition and markListened on one stored episode. It checks when a
 * saved position turns into the listened flag and what position each change of the flag leaves.
 */
package mirivo.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import mirivo.Ui;
import mirivo.model.Episode;
import mirivo.model.Podcast;

class PodcastServiceTest {

    @Test
    void positionsAndTheListenedFlagFollowThePlaybackRules() throws Exception {
        PodcastService s = Ui.service(Ui.tempDir());
        Podcast p = Ui.podcast(s, "P", "C");
        Episode ep = Ui.episode(s, p, "E", "2024-01-01", null);
        ep.setDurationSeconds(600);

        // With a 600 s duration, 589 leaves 11 s and keeps the episode in progress, while 590
        // leaves 10 s and counts as finished.
        s.savePosition(ep, 589);
        assertTrue(s.getEpisodeById(ep.getId()).isInProgress());
        s.savePosition(ep, 590);
        assertTrue(s.getEpisodeById(ep.getId()).isListened());
        assertTrue(s.getInProgressEpisodes().isEmpty());

        // Unmarking keeps the last position, 590; marking listened resets it to 0.
        s.markListened(ep, false);
        assertEquals(590, s.getEpisodeById(ep.getId()).getPositionSeconds());
        s.markListened(ep, true);
        assertEquals(0, s.getEpisodeById(ep.getId()).getPositionSeconds());

        // No duration is set on this episode, so even a 5000 s position does not mark it listened.
        Episode unknown = Ui.episode(s, p, "Sans duree", "", null);
        s.savePosition(unknown, 5000);
        assertFalse(s.getEpisodeById(unknown.getId()).isListened());
    }
}
