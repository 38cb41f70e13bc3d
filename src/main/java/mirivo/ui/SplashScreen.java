/*
 * Shows a classpath GIF in a borderless, always-on-top window for about three seconds while
 * blocking the calling thread. The window is created and shown on the event thread through
 * invokeAndWait, the caller then sleeps, and hiding and disposal are queued back onto the event
 * thread.
 */
package mirivo.ui;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Affiche l'image splashimage.gif pendant 3 secondes.
 * Lu depuis le classpath : /Images/splashimage.gif
 * Utilise un JLabel + ImageIcon pour supporter l'animation GIF.
 */
public class SplashScreen extends JWindow {

    private static final int DURATION_MS = 3000;

    private SplashScreen() {
        URL imgUrl = getClass().getResource("/Images/splashimage.gif");
        // A missing image leaves the window unpacked with zero width, which showAndWait checks to
        // skip showing it.
        if (imgUrl == null) return;

        ImageIcon icon = new ImageIcon(imgUrl);
        JLabel imgLabel = new JLabel(icon);
        imgLabel.setPreferredSize(new Dimension(
                icon.getIconWidth(), icon.getIconHeight()));

        setContentPane(imgLabel);
        pack();
        setLocationRelativeTo(null);
        setAlwaysOnTop(true);
    }

    /**
     * Affiche le splash screen et bloque le thread appelant pendant 3 secondes,
     * puis le ferme automatiquement.
     */
    public static void showAndWait() {
        // The one-element array lets the anonymous Runnable hand back the window it creates, since
        // captured locals must be effectively final.
        final SplashScreen[] ref = new SplashScreen[1];
        try {
            // Must be called off the event thread, since invokeAndWait refuses to run from it.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override public void run() {
                    ref[0] = new SplashScreen();
                    if (ref[0].getWidth() > 0) ref[0].setVisible(true);
                }
            });
        } catch (Exception ex) {
            // If creation fails or the wait is interrupted, returns at once without the
            // three-second pause.
            return;
        }
        try { Thread.sleep(DURATION_MS); } catch (InterruptedException ignored) {}
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                ref[0].setVisible(false);
                ref[0].dispose();
            }
        });
        try { Thread.sleep(80); } catch (InterruptedException ignored) {}
    }
}
