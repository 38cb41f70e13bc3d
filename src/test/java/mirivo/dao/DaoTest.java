/*
 * Saves one podcast and one episode whose text fields mix bars, CR LF pairs and backslashes. It
 * reads them back through new DAO instances on the same directory and checks every field comes
 * back unchanged. It then checks that the next podcast and episode saved each get the id one above
 * the last one assigned.
 */
package mirivo.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import mirivo.Ui;
import mirivo.model.Episode;
import mirivo.model.Podcast;

class DaoTest {

    @Test
    void everyTextFieldKeepsItsBarsNewlinesAndBackslashesAndIdsGoOnAfterTheHighest() throws Exception {
        File dir = Ui.tempDir();
        // The description ends in a backslash, so a value's last character is covered as well as
        // characters in its middle.
        Podcast p = new Podcast(0, "Tech | Futur", "Ana | Bo", "ligne 1\r\nligne | 2 C:\\new\\", "Tech | Sciences");
        p.setLanguage("fr|en");
        p.setFeedUrl("http://127.0.0.1/f?a=1|2");
        new PodcastDAO(dir.getPath()).save(p);
        Episode e = new Episode(0, p.getId(), "Un | deux", "a\r\nb | c", "2024|01", 90, "C:\\new\\x|y.wav");
        e.setAudioUrl("http://127.0.0.1/a|b.mp3");
        e.setSeason("S|1\\");
        new EpisodeDAO(dir.getPath()).save(e);

        // New DAOs over the same directory, so the values must come back from what the first DAOs
        // wrote and not from the saving instance.
        PodcastDAO podcasts = new PodcastDAO(dir.getPath());
        Podcast back = podcasts.findById(p.getId());
        assertEquals(List.of("Tech | Futur", "Ana | Bo", "ligne 1\r\nligne | 2 C:\\new\\", "Tech | Sciences", "fr|en", "http://127.0.0.1/f?a=1|2"),
                List.of(back.getTitle(), back.getAuthor(), back.getDescription(), back.getCategory(), back.getLanguage(), back.getFeedUrl()));
        EpisodeDAO episodes = new EpisodeDAO(dir.getPath());
        Episode eb = episodes.findById(e.getId());
        assertEquals(List.of("Un | deux", "a\r\nb | c", "2024|01", "C:\\new\\x|y.wav", "http://127.0.0.1/a|b.mp3", "S|1\\"),
                List.of(eb.getTitle(), eb.getDescription(), eb.getPublishDate(), eb.getFilePath(), eb.getAudioUrl(), eb.getSeason()));
        assertEquals(90, eb.getDurationSeconds());

        // Saving with id 0 gets a new id; with p holding the highest, it must be p's id plus one.
        assertEquals(p.getId() + 1, podcasts.save(new Podcast(0, "B", "A", "", "")).getId());
        // The file path is null here, so the save also has to take an episode with no audio file.
        assertEquals(e.getId() + 1, episodes.save(new Episode(0, p.getId(), "E2", "", "", 0, null)).getId());
    }
}
