package mirivo;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Affiche l'image de distribution pendant 3 secondes au demarrage.
 * Usage :   SplashScreen.showAndWait();  // dans Main, avant le SwingUtilities.invokeLater
 */
public class SplashScreen extends JWindow {

    private static final int DURATION_MS = 3000;

    private SplashScreen() {
        URL imgUrl = getClass().getResource("/Images/splashimage.gif");
        if (imgUrl == null) return; // image absente -> on n'affiche rien

        ImageIcon icon   = new ImageIcon(imgUrl);
        JLabel    imgLabel = new JLabel(icon);
        imgLabel.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        setContentPane(imgLabel);
        pack();
        setLocationRelativeTo(null);  // centre sur l'ecran
        setAlwaysOnTop(true);
    }

    /**
     * Affiche la splash screen, la cache apres DURATION_MS millisecondes,
     * puis revient dans le meme thread (appel SYNCHRONE - bloquant).
     * Apres ce retour, Main peut continuer sans aucun SwingUtilities imbrique.
     */
    public static void showAndWait() {
        // The one-element array lets the anonymous Runnable hand the window back to this thread.
        final SplashScreen[] ref = new SplashScreen[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override public void run() {
                    ref[0] = new SplashScreen();
                    // The width stays 0 when the image resource is missing, because the
                    // constructor returns before pack(). In that case nothing is shown.
                    if (ref[0].getWidth() > 0) ref[0].setVisible(true);
                }
            });
        } catch (Exception ex) { return; }

        // This sleeps on the calling thread, so startup is blocked for DURATION_MS.
        try { Thread.sleep(DURATION_MS); } catch (InterruptedException ignored) {}

        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                ref[0].setVisible(false);
                ref[0].dispose();
            }
        });
        // This short pause lets the queued hide and dispose run before the caller continues.
        try { Thread.sleep(80); } catch (InterruptedException ignored) {}
    }
}
