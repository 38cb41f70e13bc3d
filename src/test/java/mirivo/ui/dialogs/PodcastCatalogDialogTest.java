/*
 * Walks the catalogue dialog, opened from PodcastsPanel, through several steps: filtering,
 * pinning, copying a feed URL, previewing and importing a feed, a failed import, the reset and
 * combo filters, and the hand-over to the RSS import dialog. Every https connection in the JVM is
 * rerouted to a local HTTP server, so catalogue entries resolve to test files. The single test is
 * one ordered script, and each step depends on the dialog and service state the step before left.
 */
package mirivo.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import mirivo.Ui;
import mirivo.audio.AudioPlayer;
import mirivo.model.Podcast;
import mirivo.rss.PodcastCatalog;
import mirivo.service.PodcastService;
import mirivo.ui.panels.PodcastsPanel;

/**
 * Catalogue RSS. The catalogue's https feeds are answered from 127.0.0.1 by this test's own URL handler:
 * "La Science, CQFD" gets the test RSS feed, any other entry a 404. The program's code is unchanged.
 */
class PodcastCatalogDialogTest {

    /**
     * Catalogue feed URL of "La Science, CQFD", the only entry routed to the test RSS feed.
     */
    private static final String CQFD = "https://radiofrance-podcast.net/podcast09/rss_14214.xml";
    private static HttpServer server;

    @BeforeAll
    static void serveCatalogueFeedsLocally() throws Exception {
        server = Ui.feeds();
        // The stream handler factory can be set only once per JVM, so it stays in place for the
        // rest of the run. Returning null for other protocols leaves their default handlers in
        // use.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override protected URLConnection openConnection(URL u) throws IOException {
                // Each https URL is reopened as a plain HTTP connection to the local server:
                // rss.xml for CQFD, a 404 for anything else.
                return new URL(Ui.url(server, u.toString().equals(CQFD) ? "rss.xml" : "absent.xml")).openConnection();
            }
        });
    }

    @AfterAll
    static void stopServer() { server.stop(0); }

    @Test
    void filtersPinsCopiesPreviewsImportsAndOpensTheRssDialog() throws Exception {
        PodcastService service = Ui.service(Ui.tempDir());
        PodcastsPanel[] panel = new PodcastsPanel[1];
        Ui.edt(() -> panel[0] = new PodcastsPanel(service, new AudioPlayer(), new JFrame()));
        // Queued with Ui.later since the button opens a modal dialog, which Ui.dialog then waits
        // for by title.
        Ui.later(() -> Ui.button(panel[0], "▦ Catalogue RSS").doClick());
        JDialog dlg = Ui.dialog("Catalogue mondial de podcasts & presse");
        JTable table = Ui.find(dlg, JTable.class, t -> true);
        int total = PodcastCatalog.totalCount();

        Ui.type(dlg, 0, "La Science, CQFD");
        // The counter reads shown / total, here one match out of the whole catalogue.
        assertTrue(Ui.hasLabel(dlg, "1 / " + total + " flux"));
        Ui.edt(() -> table.setRowSelectionInterval(0, 0));
        assertTrue(Ui.hasLabel(dlg, "La Science, CQFD"));
        // Pinning, then unpinning, row 0 flips its first column between a filled and an empty
        // star; the row is reselected before each action.
        Ui.click(dlg, "★ Epingler");
        assertEquals("★", table.getValueAt(0, 0));
        Ui.edt(() -> table.setRowSelectionInterval(0, 0));
        Ui.click(dlg, "★ Desengingler");
        assertEquals("☆", table.getValueAt(0, 0));
        Ui.edt(() -> table.setRowSelectionInterval(0, 0));
        Ui.click(table.getComponentPopupMenu(), "⧉  Copier l'URL");
        assertEquals(CQFD, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

        Ui.click(dlg, "▶ Previsualiser le flux");
        // Answering yes to the preview imports the feed, which the local server serves with three
        // episodes.
        assertTrue(Ui.answer("Apercu du flux", JOptionPane.YES_OPTION).contains("Episodes: 3"));
        Ui.answer("Import reussi", JOptionPane.OK_OPTION);
        Podcast imported = service.getAllPodcasts().get(0);
        assertEquals(CQFD, imported.getFeedUrl());
        assertEquals(3, service.getEpisodesByPodcast(imported.getId()).size());

        Ui.type(dlg, 0, "Forum");
        Ui.edt(() -> table.setRowSelectionInterval(0, 0));
        // A double-click on the first row asks to import it; its feed, like every entry but CQFD,
        // gets a 404.
        Ui.later(() -> Ui.press(table, 40, 5, 2));
        Ui.answer("Confirmer l'import", JOptionPane.YES_OPTION);
        assertTrue(Ui.answer("Erreur", JOptionPane.OK_OPTION).contains("erreur HTTP 404"));

        JComponent reset = Ui.button(dlg, "Reinitialiser");
        // The reset button must lie wholly inside its visible area at the size the dialog opens
        // with.
        assertEquals(reset.getSize(), reset.getVisibleRect().getSize(), "not cut by the header at the opening size");
        Ui.click(dlg, "Reinitialiser");
        assertTrue(Ui.hasLabel(dlg, total + " / " + total + " flux"));
        List<JComboBox> combos = Ui.all(dlg, JComboBox.class);
        // Combos are taken by index in layout order; these two values together narrow the table to
        // one row.
        Ui.edt(() -> { combos.get(0).setSelectedItem("CH"); combos.get(3).setSelectedItem("RTS Espace 2"); });
        assertEquals(1, table.getRowCount());
        Ui.edt(() -> { combos.get(0).setSelectedItem("Tous"); combos.get(3).setSelectedItem("Tous"); });
        Ui.edt(() -> { combos.get(1).setSelectedItem("Musique"); combos.get(2).setSelectedItem("Francais"); });
        // The table must hold exactly as many rows as PodcastCatalog.search returns for the same
        // category and language.
        assertEquals(PodcastCatalog.search("", "", "Musique", "Francais", "").size(), table.getRowCount());
        Ui.edt(() -> table.setRowSelectionInterval(0, 0));

        Ui.later(() -> Ui.button(table.getComponentPopupMenu(), "↗  Ouvrir dans le dialogue RSS").doClick());
        JDialog rss = Ui.dialog("Importer depuis un flux RSS / Atom");
        assertEquals(PodcastCatalog.search("", "", "Musique", "Francais", "").get(0).getFeedUrl(),
                Ui.find(rss, JTextField.class, f -> true).getText());
        Ui.click(rss, "Annuler");
        // Cancelling the RSS dialog leaves the catalogue dialog disposed as well.
        assertTrue(!dlg.isDisplayable());
        JList<?> podcasts = Ui.find(panel[0], JList.class, l -> true);
        // The list may update only after the dialogs close, hence the wait; its one podcast is the
        // preview import, titled from the served rss.xml.
        Ui.waitUntil("list refreshed on close", () -> podcasts.getModel().getSize() == 1);
        assertEquals("Radio | Locale", podcasts.getModel().getElementAt(0).toString());
    }
}
