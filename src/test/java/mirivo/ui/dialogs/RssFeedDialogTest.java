/*
 * Opens the RSS import dialog from PodcastsPanel and checks its empty-URL and HTTP-error messages.
 * It imports two of the three episodes of a locally served feed, then imports the same feed again
 * into the podcast that now exists. After the first import it checks the podcast's fields, the
 * episode order and the panel's list through PodcastService. The helpers open the dialog, type and
 * load a URL, and wait for the import button, whose text carries the count of checked episodes.
 */
package mirivo.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import mirivo.Ui;
import mirivo.audio.AudioPlayer;
import mirivo.model.Episode;
import mirivo.model.Podcast;
import mirivo.service.PodcastService;
import mirivo.ui.panels.PodcastsPanel;

/** Importer flux RSS -> RssFeedDialog -> RssFeedParser, on a feed served from 127.0.0.1. */
class RssFeedDialogTest {

    @Test
    void importsChosenEpisodesThenOffersTheExistingPodcast() throws Exception {
        HttpServer server = Ui.feeds();
        PodcastService service = Ui.service(Ui.tempDir());
        PodcastsPanel[] panel = new PodcastsPanel[1];
        Ui.edt(() -> panel[0] = new PodcastsPanel(service, new AudioPlayer(), new JFrame()));
        String url = Ui.url(server, "rss.xml");
        try {
            JDialog dlg = open(panel[0]);
            Ui.click(dlg, "Charger le flux");
            assertTrue(Ui.hasLabel(dlg, "Veuillez saisir une URL."));
            load(dlg, Ui.url(server, "absent.xml"));
            // The fetch finishes later, so the error label is awaited rather than asserted at
            // once.
            Ui.waitUntil("fetch error", () -> Ui.hasLabel(dlg, "Erreur : Impossible de lire le flux : erreur HTTP 404"));

            load(dlg, url);
            // This button text appears once the feed is loaded, with all three episodes checked.
            waitForButton(dlg, "Importer 3 episodes");
            JTable table = Ui.find(dlg, JTable.class, t -> true);
            Rectangle row = table.getCellRect(2, 1, true);
            // One click on row 2, column 1 unchecks the third episode, so the button becomes
            // "Importer 2 episodes".
            Ui.mouse(table, row.x + 5, row.y + 5, 1);
            Ui.later(() -> Ui.button(dlg, "Importer 2 episodes").doClick());
            assertEquals("2 episode(s) importe(s) dans \"Radio | Locale\".", Ui.answer("Import reussi", JOptionPane.OK_OPTION));

            Podcast p = service.getAllPodcasts().get(0);
            assertEquals(List.of("Radio | Locale", "Ana", "Culture", "fr", url),
                    List.of(p.getTitle(), p.getAuthor(), p.getCategory(), p.getLanguage(), p.getFeedUrl()));
            List<Episode> eps = service.loadWithEpisodes(p.getId()).getEpisodes();
            assertEquals("Deux", eps.get(0).getTitle());
            assertEquals("Un | premier", eps.get(1).getTitle());
            // 3723 s is 1 h 2 min 3 s; the formatted duration drops the seconds.
            assertEquals("1h02m", eps.get(1).getFormattedDuration());
            assertEquals("Radio | Locale", Ui.find(panel[0], JList.class, l -> true).getModel().getElementAt(0).toString());

            JDialog again = open(panel[0]);
            load(again, url);
            waitForButton(again, "Importer 3 episodes");
            // Queued because the click opens a modal question about the podcast that already
            // exists.
            Ui.later(() -> Ui.button(again, "Importer 3 episodes").doClick());
            Ui.answer("Podcast existant", JOptionPane.YES_OPTION);
            Ui.answer("Import reussi", JOptionPane.OK_OPTION);
            assertEquals(1, service.getAllPodcasts().size());
            // Yes adds all three episodes to the existing podcast beside the first two, giving
            // five, and no second podcast.
            assertEquals(5, service.getEpisodesByPodcast(p.getId()).size());
        } finally {
            server.stop(0);
        }
    }

    private static JDialog open(PodcastsPanel panel) throws Exception {
        Ui.later(() -> Ui.button(panel, "Importer flux RSS").doClick());
        return Ui.dialog("Importer depuis un flux RSS / Atom");
    }

    private static void load(JDialog dlg, String url) throws Exception {
        Ui.type(dlg, 0, url);
        Ui.click(dlg, "Charger le flux");
    }

    /**
     * Polls until some button in the dialog bears exactly text.
     */
    private static void waitForButton(JDialog dlg, String text) throws Exception {
        Ui.waitUntil(text, () -> Ui.all(dlg, AbstractButton.class).stream().anyMatch(b -> text.equals(b.getText())));
    }
}
