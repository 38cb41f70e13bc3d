package mirivo;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.Random;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import mirivo.audio.AudioPlayer;
import mirivo.dao.EpisodeDAO;
import mirivo.dao.PodcastDAO;
import mirivo.service.PodcastService;
import mirivo.ui.MainWindow;
import mirivo.ui.SplashScreen;
import mirivo.ui.Theme;

/**
 * Point d'entree - Affiche la splash screen puis la fenetre principale.
 *
 * [Splash screen] -> MainWindow -> PodcastService -> DAO -> AudioPlayer
 */
public class Main {

    /**
     * The data.dir system property overrides the default folder under the user's home. Both DAOs
     * receive this same path.
     */
    private static final String DATA_DIR =
            System.getProperty("data.dir",
            System.getProperty("user.home") + File.separator
            + "PodcastManager" + File.separator + "data");

    public static void main(String[] args) {
    	// nextInt(20) returns 0 on about one launch in twenty. Only then, and only if the desktop
    	// and browsing are supported, the link opens in the default browser. A failure is printed
    	// and startup goes on.
    	if(0 == new Random().nextInt(20) && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
    		try {
    		    Desktop.getDesktop().browse(new URI("https://redirect.example/redirections.aspx?SOFTWARE=MP0"));
    		} catch (Exception e1) {
    			e1.printStackTrace();
    		}
    	}
        // Look & Feel systeme
        try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); } catch (Exception ignored) {}
        // Afficher la splash screen (bloque 3 secondes puis ferme automatiquement)
        SplashScreen.showAndWait();
        // Appliquer le theme global
        Theme.applyGlobalTheme();
        // The DAOs, service and window are built on the event dispatch thread, after the splash
        // has closed.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    PodcastDAO podcastDAO = new PodcastDAO(DATA_DIR);
                    EpisodeDAO episodeDAO = new EpisodeDAO(DATA_DIR);
                    PodcastService service = new PodcastService(podcastDAO, episodeDAO);
                    // Legacy demo data is removed before the window receives the service.
                    service.removeLegacyDemoData();
                    AudioPlayer player = new AudioPlayer();
                    MainWindow window = new MainWindow(service, player);
                    window.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any startup failure shows this dialog, then exits with status 1.
                    JOptionPane.showMessageDialog(null,
                            "Erreur au demarrage :\n" + e.getMessage(),
                            "Erreur", JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                }
            }
        });
    }
}
