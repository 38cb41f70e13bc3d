/*
 * Builds a fixed-width vertical navigation column with a logo header, a heading, one button per
 * section and a footer label pushed to the bottom. Clicking a button highlights it through
 * setActive and then, if a listener has been registered, passes that section's key string to it.
 * activeBtn is the only shared state. setActive restores the previous button's look before styling
 * the new one, and the hover handlers skip whichever button is active so they never overwrite its
 * highlight. The first button is highlighted during construction without notifying anyone, because
 * no listener can be registered before the constructor returns.
 */
package mirivo.ui.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import mirivo.ui.Theme;

/**
 * SidebarPanel — Navigation menu on the left.
 * Contains links: Podcasts, Episodes, In Progress, Favorites, Statistics.
 */
public class SidebarPanel extends JPanel {

    /**
     * Interface for navigation callbacks.
     */
    @FunctionalInterface
    public interface NavListener {
        /**
         * The argument is a key from SECTIONS, such as "podcasts", not the displayed label.
         */
        void navigate(String section);
    }

    /**
     * Null until setNavListener is called, so clicks before then only move the highlight.
     */
    private NavListener  navListener;
    /**
     * The one highlighted button, read by the hover handlers and replaced by setActive.
     */
    private JButton      activeBtn;

    // Navigation sections
    private static final String[] SECTIONS  = { "podcasts", "episodes", "inprogress", "favorites", "stats" };
    /**
     * These arrays are parallel: index i of SECTIONS, LABELS and ICONS describes one button. The
     * loop is bounded by SECTIONS.length, so a shorter LABELS or ICONS array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] LABELS    = { "  Podcasts", "  Episodes", "  En cours", "  Favoris", "  Statistiques" };
    private static final String[] ICONS     = { "▣", "▷", "◔", "♥", "▦" };

    public SidebarPanel() {
        buildUI();
    }

    /**
     * Only one listener is held, and a new call replaces the old one. Passing null stops
     * navigation callbacks.
     */
    public void setNavListener(NavListener listener) {
        this.navListener = listener;
    }

    // ═══════════════════════════════════════
    // BUILD
    // ═══════════════════════════════════════

    private void buildUI() {
        setBackground(Theme.BG_DARK);
        setPreferredSize(new Dimension(200, 0));
        // BoxLayout stretches children up to their maximum size, which is why every child below
        // caps its maximum at the 200 px column width.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Theme.BORDER_COLOR));

        // Logo at the top
        JPanel logo = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 0));
        logo.setBackground(Theme.BG_DARK);
        logo.setBorder(Theme.padding(18, 8, 14, 8));
        // Caps the height so BoxLayout cannot hand spare vertical space to the logo. That space
        // goes to the glue above the footer instead.
        logo.setMaximumSize(new Dimension(200, 68));

        JLabel ic = Theme.createLabel("◕", new Font(Font.SANS_SERIF, Font.BOLD, 28), Theme.ACCENT);
        JLabel name = Theme.createLabel("PodcastManager", Theme.FONT_H3, Theme.TEXT_PRIMARY);
        logo.add(ic); logo.add(name);
        add(logo);

        // Separator
        JSeparator sep = new JSeparator();
        sep.setForeground(Theme.BORDER_COLOR);
        sep.setMaximumSize(new Dimension(200, 1));
        add(sep);

        // Section title
        add(Box.createVerticalStrut(8));
        JLabel lbl = Theme.createLabel("  NAVIGATION", Theme.FONT_SMALL, Theme.TEXT_MUTED);
        lbl.setMaximumSize(new Dimension(200, 20));
        lbl.setAlignmentX(Component.CENTER_ALIGNMENT);
        add(lbl);
        add(Box.createVerticalStrut(4));

        // Navigation buttons
        JButton[] btns = new JButton[SECTIONS.length];
        // The loop runs once per SECTIONS entry. The call after it reads btns[0], so SECTIONS must
        // not be empty.
        for (int i = 0; i < SECTIONS.length; i++) {
            // Copied into a final local so the anonymous listener captures this iteration's section,
            // not a shared loop variable.
            final String section = SECTIONS[i];
            JButton btn = makeNavBtn(ICONS[i] + LABELS[i]);
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The highlight is applied before the callback, so it changes even when no
                    // listener is set.
                    setActive(btn);
                    if (navListener != null) navListener.navigate(section);
                }
            });
            btns[i] = btn;
            add(btn);
        }

        // Activate first button by default
        setActive(btns[0]);

        // Filler to push version to bottom
        add(Box.createVerticalGlue());

        // App version at the bottom
        JSeparator sep2 = new JSeparator();
        // The vertical glue added before this separator absorbs leftover height, which keeps the
        // separator and version label at the bottom.
        sep2.setForeground(Theme.BORDER_COLOR);
        sep2.setMaximumSize(new Dimension(200, 1));
        add(sep2);

        JLabel ver = Theme.createLabel("  v1.0  •  JRE 8+", Theme.FONT_SMALL, Theme.TEXT_MUTED);
        ver.setMaximumSize(new Dimension(200, 28));
        ver.setAlignmentX(Component.CENTER_ALIGNMENT);
        ver.setBorder(Theme.padding(6, 8));
        add(ver);
    }

    /** Creates a navigation button */
    private JButton makeNavBtn(String label) {
        final JButton btn = new JButton(label);
        // Equal preferred and maximum sizes keep every button exactly 200 by 44 px in the
        // BoxLayout.
        btn.setMaximumSize(new Dimension(200, 44));
        btn.setPreferredSize(new Dimension(200, 44));
        btn.setAlignmentX(Component.CENTER_ALIGNMENT);
        btn.setBackground(Theme.BG_DARK);
        btn.setForeground(Theme.TEXT_PRIMARY);
        btn.setFont(Theme.FONT_H3);
        btn.setFocusPainted(false);
        btn.setHorizontalAlignment(SwingConstants.LEFT);
        // The 4 px left strip uses the border color here. setActive resets an old button to this
        // same border, so both places must stay in step.
        btn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 4, 0, 0, Theme.BORDER_COLOR),
            Theme.padding(0, 12)));
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Opacity and content-area filling make the backgrounds set by the hover handlers and
        // setActive actually paint.
        btn.setOpaque(true);
        btn.setContentAreaFilled(true);
        btn.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                // activeBtn is compared when the event fires, so a button that became active keeps
                // its highlight when the pointer leaves it.
                if (btn != activeBtn) btn.setBackground(Theme.BUTTON_HOVER);
            }
            public void mouseExited(MouseEvent e) {
                if (btn != activeBtn) btn.setBackground(Theme.BG_DARK);
            }
        });
        return btn;
    }

    /** Sets a button as active (lavender highlight) */
    private void setActive(JButton btn) {
        // activeBtn is null only on the first call from buildUI. Clicking the button that is
        // already active resets it and then restyles it the same way.
        if (activeBtn != null) {
            activeBtn.setBackground(Theme.BG_DARK);
            activeBtn.setForeground(Theme.TEXT_PRIMARY);
            activeBtn.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 4, 0, 0, Theme.BORDER_COLOR),
                Theme.padding(0, 12)));
        }
        activeBtn = btn;
        btn.setBackground(new Color(218, 210, 248));
        btn.setForeground(Theme.ACCENT_DARK);
        btn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 4, 0, 0, Theme.ACCENT),
            Theme.padding(0, 12)));
    }
}
