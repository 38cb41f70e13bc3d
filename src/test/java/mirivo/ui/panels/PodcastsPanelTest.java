/*
 * Drives PodcastsPanel as the main window holds it. It covers the filterable podcast list and its
 * popup menu, the selected podcast's episode table with its column clicks and popup menu, the add
 * and edit dialogs, and playback into a real AudioPlayer. Each test starts from Jazz | Blues,
 * which has two episodes with only the older one listened, and an empty Le journal, so counts and
 * row order are known. Helpers look up the list and table afresh, select a podcast by id on the
 * event thread, and click cell centres. Checks go through PodcastService and the table model.
 */
package mirivo.ui.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mirivo.Ui;
import mirivo.audio.AudioPlayer;
import mirivo.model.Episode;
import mirivo.model.Podcast;
import mirivo.service.PodcastService;
import mirivo.ui.EpisodeTableModel;

/** The podcast list and its episodes, through PodcastsPanel as the main window holds it. */
class PodcastsPanelTest {

    private File dir;
    private PodcastService service;
    private AudioPlayer player;
    private PodcastsPanel panel;
    private Podcast jazz, news;
    private Episode old, recent;

    @BeforeEach
    void setUp() throws Exception {
        dir = Ui.tempDir();
        service = Ui.service(dir);
        jazz = Ui.podcast(service, "Jazz | Blues", "Musique");
        news = Ui.podcast(service, "Le journal", "Actualites");
        old = Ui.episode(service, jazz, "Ancien", "2023-01-05", null);
        recent = Ui.episode(service, jazz, "Recent", "2024-03-01", null);
        // Ancien is listened and Recent is not, so Jazz counts 1 listened out of 2.
        service.markListened(old, true);
        player = new AudioPlayer();
        Ui.edt(() -> panel = new PodcastsPanel(service, player, new JFrame()));
    }

    @AfterEach
    void tearDown() { player.stop(); }

    private JList<?> list() { return Ui.find(panel, JList.class, l -> true); }
    private JTable table() { return Ui.find(panel, JTable.class, t -> true); }
    private EpisodeTableModel rows() { return (EpisodeTableModel) table().getModel(); }

    /**
     * Selects by id rather than index, since the list order decides the position; the change runs
     * on the event thread.
     */
    private void select(Podcast p) throws Exception {
        JList<?> l = list();
        Ui.edt(() -> {
            for (int i = 0; i < l.getModel().getSize(); i++)
                if (((Podcast) l.getModel().getElementAt(i)).getId() == p.getId()) l.setSelectedIndex(i);
        });
    }

    private List<String> listed() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getModel().getSize(); i++) titles.add(list().getModel().getElementAt(i).toString());
        return titles;
    }

    /**
     * Clicks the centre of the cell so the hit lands on that row and column.
     */
    private void clickCell(int row, int col, int count) throws Exception {
        Rectangle r = table().getCellRect(row, col, true);
        Ui.mouse(table(), r.x + r.width / 2, r.y + r.height / 2, count);
    }

    private void menu(String item) throws Exception {
        Ui.click(table().getComponentPopupMenu(), item);
    }

    /**
     * Clicks from Ui.later, as the item opens a modal dialog that the caller answers next.
     */
    private void menuLater(String item) {
        Ui.later(() -> Ui.button(table().getComponentPopupMenu(), item).doClick());
    }

    @Test
    void listsPodcastsWithTheirOwnCountsAndFiltersThem() throws Exception {
        @SuppressWarnings("unchecked")
        JList<Podcast> l = (JList<Podcast>) list();
        // Renders entry 0, Jazz | Blues, directly to read its counts: 1/2 is one listened episode
        // out of two.
        JLabel cell = (JLabel) l.getCellRenderer().getListCellRendererComponent(l, l.getModel().getElementAt(0), 0, false, false);
        assertTrue(cell.getText().contains("Auteur — 1/2"), cell.getText());

        Ui.type(panel, 0, "journal");
        assertEquals(List.of("Le journal"), listed());
        Ui.type(panel, 0, "");
        JComboBox<?> cats = Ui.find(panel, JComboBox.class, c -> true);
        // Choosing a category keeps only that category's podcasts.
        Ui.edt(() -> cats.setSelectedItem("Musique"));
        assertEquals(List.of("Jazz | Blues"), listed());
    }

    @Test
    void addsAPodcastOnlyWithTitleAndAuthor() throws Exception {
        Ui.later(() -> Ui.button(panel, "+ Podcast").doClick());
        JDialog dlg = Ui.dialog("Nouveau podcast");
        // Fields go by index, 0 the title and 1 the author; with only the title filled, Creer must
        // refuse and show the missing-field message.
        Ui.type(dlg, 0, "Histoires");
        Ui.later(() -> Ui.button(dlg, "Creer").doClick());
        assertEquals("Le titre et l'auteur sont obligatoires.", Ui.answer("Champ manquant", JOptionPane.OK_OPTION));
        Ui.type(dlg, 1, "Ana");
        Ui.type(dlg, 2, "Histoire");
        Ui.click(dlg, "Creer");
        // With both title and author given, the podcast is created and appears in the list.
        assertTrue(listed().contains("Histoires"));
        assertEquals("Ana", service.search("Histoires").get(0).getAuthor());
    }

    @Test
    void editsThePodcastFromTheListMenu() throws Exception {
        select(news);
        // Modifier acts on the podcast selected in the list.
        Ui.later(() -> Ui.button(list().getComponentPopupMenu(), "✎ Modifier").doClick());
        JDialog dlg = Ui.dialog("Modifier le podcast");
        Ui.type(dlg, 0, "Le journal du soir");
        Ui.click(dlg, "Enregistrer");
        assertEquals("Le journal du soir", service.getPodcastById(news.getId()).getTitle());
        assertTrue(listed().contains("Le journal du soir"));
    }

    @Test
    void deletesThePodcastAndItsEpisodesOnlyAfterYes() throws Exception {
        select(jazz);
        Ui.later(() -> Ui.button(list().getComponentPopupMenu(), "✕ Supprimer").doClick());
        // The first deletion is declined with No; the second is confirmed with Yes and removes the
        // podcast along with its episodes.
        Ui.answer("Confirmation", JOptionPane.NO_OPTION);
        Ui.later(() -> Ui.button(list().getComponentPopupMenu(), "✕ Supprimer").doClick());
        Ui.answer("Confirmation", JOptionPane.YES_OPTION);
        assertFalse(listed().contains("Jazz | Blues"));
        assertNull(service.getPodcastById(jazz.getId()));
        assertTrue(service.getEpisodesByPodcast(jazz.getId()).isEmpty());
    }

    @Test
    void showsTheEpisodesNewestFirstWithTheHeaderCounts() throws Exception {
        select(jazz);
        // Recent (2024-03-01) comes before Ancien (2023-01-05), newest first.
        assertEquals("Recent", rows().getEpisodeAt(0).getTitle());
        assertEquals("Ancien", rows().getEpisodeAt(1).getTitle());
        // The header gives the title, the episode count 2 and the listened count 1.
        assertTrue(Ui.hasLabel(panel, "Jazz | Blues  —  2 ep. / 1 ecoutés"));
    }

    @Test
    void addsAnEpisodeWithItsAudioFileToTheSelectedPodcast() throws Exception {
        Ui.later(() -> Ui.button(panel, "+ Episode").doClick());
        // Nothing is selected yet, so the button answers with an info message instead of the
        // dialog.
        assertEquals("Selectionnez d'abord un podcast.", Ui.answer("Info", JOptionPane.OK_OPTION));

        File audio = Ui.wav(dir, "ep.wav", 0.2);
        select(news);
        Ui.later(() -> Ui.button(panel, "+ Episode").doClick());
        JDialog dlg = Ui.dialog("Nouvel episode");
        Ui.type(dlg, 0, "Flash");
        Ui.type(dlg, 1, "2024-05-01");
        Ui.later(() -> Ui.button(dlg, "Parcourir...").doClick());
        // Waits for the file chooser to show, then picks the WAV and approves it on the event
        // thread.
        JFileChooser fc = Ui.showing(JFileChooser.class, c -> true);
        Ui.edt(() -> { fc.setSelectedFile(audio); fc.approveSelection(); });
        Ui.click(dlg, "Ajouter");

        assertEquals(1, rows().getRowCount());
        Episode saved = service.getEpisodesByPodcast(news.getId()).get(0);
        assertEquals("Flash", saved.getTitle());
        // The stored path is the file's absolute path.
        assertEquals(audio.getAbsolutePath(), saved.getFilePath());
        // Adding the episode keeps Le journal selected.
        assertEquals(news.getId(), ((Podcast) list().getSelectedValue()).getId());
    }

    @Test
    void editsTheEpisodeFromTheTableMenu() throws Exception {
        select(jazz);
        JFrame frame = new JFrame();
        // Never focused: a focus reaching the search field would reload the table behind the click.
        frame.setFocusableWindowState(false);
        // Shown in a frame so the right-click lands on a visible cell and opens the popup.
        Ui.edt(() -> { frame.add(panel); frame.setSize(1000, 500); frame.setVisible(true); });
        Ui.waitUntil("table shown", () -> table().isShowing());
        Rectangle r = table().getCellRect(1, 3, true);
        // A right-click on row 1, Ancien, makes it the episode Modifier edits.
        Ui.rightClick(table(), r.x + 5, r.y + 5);
        menuLater("✎ Modifier");
        JDialog dlg = Ui.dialog("Modifier l'episode");
        Ui.type(dlg, 0, "Ancien (remaster)");
        Ui.click(dlg, "Enregistrer");
        assertEquals("Ancien (remaster)", service.getEpisodeById(old.getId()).getTitle());
        // The table reloads with the new title in the same row.
        assertEquals("Ancien (remaster)", rows().getEpisodeAt(1).getTitle());
        Ui.edt(frame::dispose);
    }

    @Test
    void deletesTheEpisodeAfterConfirmation() throws Exception {
        select(jazz);
        // Row 0 is Recent, so deleting it leaves one row.
        Ui.edt(() -> table().setRowSelectionInterval(0, 0));
        menuLater("✕ Supprimer");
        Ui.answer("Confirmation", JOptionPane.YES_OPTION);
        assertEquals(1, rows().getRowCount());
        assertNull(service.getEpisodeById(recent.getId()));
    }

    @Test
    void marksListenedByColumnMenuAndAllAndKeepsTheSelection() throws Exception {
        select(jazz);
        // One click in column 0 toggles listened on Recent, shown as [OK].
        clickCell(0, 0, 1);
        assertTrue(service.getEpisodeById(recent.getId()).isListened());
        assertEquals("[OK]", rows().getValueAt(0, 0));

        Ui.edt(() -> table().setRowSelectionInterval(0, 0));
        // The menu item toggles the same flag back off.
        menu("[OK] Marque ecoute");
        assertFalse(service.getEpisodeById(recent.getId()).isListened());

        // Marking all keeps the podcast selected: both rows stay, and the header shows 2 of 2
        // listened.
        Ui.click(panel, "[OK] Tout marquer");
        assertTrue(service.getEpisodeById(recent.getId()).isListened() && service.getEpisodeById(old.getId()).isListened());
        assertEquals(2, rows().getRowCount());
        assertTrue(Ui.hasLabel(panel, "2 ep. / 2 ecoutés"));
    }

    @Test
    void togglesTheFavouriteByColumnAndMenu() throws Exception {
        select(jazz);
        // Column 1 toggles the favourite, shown as ♥; the menu item then turns it back off.
        clickCell(1, 1, 1);
        assertTrue(service.getEpisodeById(old.getId()).isFavorite());
        assertEquals("♥", rows().getValueAt(1, 1));
        Ui.edt(() -> table().setRowSelectionInterval(1, 1));
        menu("♥ Favori");
        assertFalse(service.getEpisodeById(old.getId()).isFavorite());
    }

    @Test
    void playsAnEpisodeOrTheWholePodcast() throws Exception {
        select(jazz);
        // A double-click on row 1 plays Ancien with the whole podcast queued, Ancien at index 1.
        clickCell(1, 3, 2);
        assertEquals("Ancien", player.getCurrentEp().getTitle());
        assertEquals(1, player.getQueueIndex());

        Ui.edt(() -> table().setRowSelectionInterval(0, 0));
        menu("▶ Lire");
        assertEquals("Recent", player.getCurrentEp().getTitle());

        // Lire tout queues both episodes from index 0 and starts playing.
        Ui.click(panel, "▶ Lire tout");
        assertEquals(2, player.getQueue().size());
        assertEquals(0, player.getQueueIndex());
        assertEquals(AudioPlayer.PlayerState.PLAYING, player.getState());

        player.stop();
        // A double-click on the first list entry, Jazz | Blues, plays that podcast starting from
        // Recent, the newest.
        Ui.mouse(list(), 5, 5, 2);
        assertEquals("Recent", player.getCurrentEp().getTitle());
        assertFalse(player.getQueue().isEmpty());
    }
}
