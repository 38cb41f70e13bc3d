package mirivo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.sun.net.httpserver.HttpServer;

import mirivo.dao.EpisodeDAO;
import mirivo.dao.PodcastDAO;
import mirivo.model.Episode;
import mirivo.model.Podcast;
import mirivo.service.PodcastService;

/** Test helpers: a library on a temporary folder, and driving Swing components as a user would. */
public final class Ui {

    private Ui() {}

    /** A service on a new temporary data folder, built as Main builds it. */
    public static PodcastService service(File dir) {
        return new PodcastService(new PodcastDAO(dir.getPath()), new EpisodeDAO(dir.getPath()));
    }

    public static Podcast podcast(PodcastService s, String title, String category) {
        return s.savePodcast(new Podcast(0, title, "Auteur", "", category));
    }

    public static Episode episode(PodcastService s, Podcast p, String title, String date, String file) {
        return s.saveEpisode(new Episode(0, p.getId(), title, "", date, 0, file));
    }

    /** A silent 16-bit mono WAV of the given length. */
    public static File wav(File dir, String name, double seconds) throws Exception {
        AudioFormat f = new AudioFormat(8000, 16, 1, true, false);
        byte[] data = new byte[(int) (seconds * 8000) * 2];
        File out = new File(dir, name);
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(data), f, data.length / 2),
                AudioFileFormat.Type.WAVE, out);
        return out;
    }

    /** Serves src/test/resources/feeds/NAME at http://127.0.0.1:PORT/NAME, 404 for anything else. */
    public static HttpServer feeds() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = Ui.class.getResourceAsStream("/feeds" + ex.getRequestURI().getPath());
            byte[] body = in != null ? in.readAllBytes() : new byte[0];
            ex.sendResponseHeaders(in != null ? 200 : 404, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public static File tempDir() throws Exception { return Files.createTempDirectory("pm").toFile(); }

    public static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

    /** For actions that open a modal dialog: queued, so the caller can then answer the dialog. */
    public static void later(Runnable r) { SwingUtilities.invokeLater(r); }

    public static void waitUntil(String what, BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    public static <T extends Component> List<T> all(Component root, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (type.isInstance(root)) list.add(type.cast(root));
        if (root instanceof Container)
            for (Component c : ((Container) root).getComponents()) list.addAll(all(c, type));
        return list;
    }

    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> p) {
        for (T c : all(root, type)) if (p.test(c)) return c;
        throw new AssertionError("no " + type.getSimpleName() + " found");
    }

    public static AbstractButton button(Component root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Clicks, then waits for the event thread to finish what the click set off. */
    public static void click(Component root, String text) throws Exception {
        AbstractButton b = button(root, text);
        edt(b::doClick);
        edt(() -> {});
    }

    public static void type(Component root, int index, String text) throws Exception {
        JTextComponent f = all(root, JTextComponent.class).get(index);
        edt(() -> f.setText(text));
    }

    public static boolean hasLabel(Component root, String text) {
        return all(root, JLabel.class).stream().anyMatch(l -> l.getText() != null && l.getText().contains(text));
    }

    /** A mouse click of clickCount at a point of c, as Swing delivers it. */
    public static void mouse(Component c, int x, int y, int clickCount) throws Exception {
        edt(() -> press(c, x, y, clickCount));
    }

    /** The same on the event thread, for a click that opens a modal dialog (see later). */
    public static void press(Component c, int x, int y, int clickCount) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, clickCount, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, clickCount, false, MouseEvent.BUTTON1));
    }

    /** A right-click on a showing component: the press opens its popup menu, as on Linux. */
    public static void rightClick(Component c, int x, int y) throws Exception {
        edt(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
        });
    }

    /** Waits for the showing dialog with this title. */
    public static JDialog dialog(String title) throws Exception {
        return showing(JDialog.class, d -> title.equals(d.getTitle()));
    }

    /** Waits for a component of this type in a showing window. */
    public static <T extends Component> T showing(Class<T> type, Predicate<T> p) throws Exception {
        List<T> found = new ArrayList<>();
        waitUntil("a showing " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing()) for (T c : all(w, type)) if (p.test(c)) found.add(c);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Answers the JOptionPane shown in the dialog with this title, waits for what follows, and
     *  returns its message. */
    public static String answer(String title, int option) throws Exception {
        JOptionPane pane = find(dialog(title), JOptionPane.class, p -> true);
        String msg = String.valueOf(pane.getMessage());
        edt(() -> pane.setValue(option));
        edt(() -> {});
        return msg;
    }
}
