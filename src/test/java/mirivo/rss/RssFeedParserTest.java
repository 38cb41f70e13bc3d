/*
 * Runs RssFeedParser.parse on a bundled RSS file, on an Atom feed from a local HTTP server, and on
 * URLs that must fail, and checks the podcast and episode fields it fills. Every call returns a
 * FeedResult. On success it carries the podcast and its episodes; on failure isSuccess is false
 * and getError holds a French message, so the failure cases check text rather than catch
 * exceptions. Each test that starts a server stops it in a finally block.
 */
package mirivo.rss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import mirivo.Ui;
import mirivo.model.Episode;
import mirivo.model.Podcast;

class RssFeedParserTest {

    @Test
    void readsRssDatesAndDurationsInTheirUsualForms() {
        // A classpath resource URL, so this case needs no server; the podcast's feed URL must be
        // that exact string.
        String url = RssFeedParserTest.class.getResource("/feeds/rss.xml").toString();
        RssFeedParser.FeedResult r = RssFeedParser.parse(url);
        assertTrue(r.isSuccess(), r.getError());
        assertEquals(url, r.getPodcast().getFeedUrl());
        List<Episode> eps = r.getEpisodes();
        assertEquals(List.of("2024-03-05", "2024-03-06", "2024-03-07"),
                List.of(eps.get(0).getPublishDate(), eps.get(1).getPublishDate(), eps.get(2).getPublishDate()));
        // 3723 is 1 h 2 min 3 s and 2730 is 45 min 30 s, so durations come back as whole seconds
        // whatever form the feed used.
        assertEquals(List.of(3723, 2730, 90),
                List.of(eps.get(0).getDurationSeconds(), eps.get(1).getDurationSeconds(), eps.get(2).getDurationSeconds()));
        assertEquals(7, eps.get(0).getEpisodeNumber());
        assertEquals("2", eps.get(0).getSeason());
        assertEquals("http://127.0.0.1/un.mp3", eps.get(0).getAudioUrl());
        // Parsed episodes are not stored yet, so their id stays 0.
        assertEquals(0, eps.get(0).getId());
    }

    @Test
    void readsAnAtomFeed() throws Exception {
        HttpServer server = Ui.feeds();
        try {
            RssFeedParser.FeedResult r = RssFeedParser.parse(Ui.url(server, "atom.xml"));
            assertTrue(r.isSuccess(), r.getError());
            Podcast p = r.getPodcast();
            assertEquals(List.of("Atom cast", "Bob", "Sous-titre", "Tech", "en"),
                    List.of(p.getTitle(), p.getAuthor(), p.getDescription(), p.getCategory(), p.getLanguage()));
            Episode a1 = r.getEpisodes().get(0), a2 = r.getEpisodes().get(1);
            assertEquals("2024-02-01", a1.getPublishDate());
            assertEquals("http://127.0.0.1/a1.mp3", a1.getAudioUrl());
            assertEquals(300, a1.getDurationSeconds());
            assertEquals("Contenu", a2.getDescription());
            assertEquals("2024-02-03", a2.getPublishDate());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void failuresComeBackAsMessagesInsteadOfExceptions() throws Exception {
        int closed;
        // Binds a free loopback port and closes it at once, leaving a port with nothing listening,
        // so the fetch fails at connection time rather than with an HTTP status.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { closed = s.getLocalPort(); }
        HttpServer server = Ui.feeds();
        try {
            // A string that is not a URL at all is reported as an invalid URL.
            assertFailure("pas une url", "URL invalide");
            assertFailure("http://127.0.0.1:" + closed + "/rss.xml", "Impossible de lire le flux");
            assertFailure(Ui.url(server, "absent.xml"), "erreur HTTP 404");
            // An HTML page fails as XML, while well-formed XML of another kind (OPML) is refused
            // as neither RSS nor Atom.
            assertFailure(Ui.url(server, "page.html"), "n'est pas du XML valide");
            assertFailure(Ui.url(server, "opml.xml"), "ni un flux RSS ni un flux Atom");
        } finally {
            server.stop(0);
        }
    }

    /**
     * Fails the test unless parse reports failure with an error containing message; the full error
     * is the assertion text, so a mismatch shows what came back.
     */
    private static void assertFailure(String url, String message) {
        RssFeedParser.FeedResult r = RssFeedParser.parse(url);
        assertFalse(r.isSuccess());
        assertTrue(r.getError().contains(message), r.getError());
    }
}
