/*
 * Holds the shared colours and fonts as constants and builds labels, buttons and search fields
 * styled with them. Both button kinds go through one private factory that adds the hover colour
 * swap. listenBadge and listenColor map an Episode's listened and in-progress flags to a symbol
 * and a colour, in the same order so the two agree. applyGlobalTheme copies the same values into
 * the UIManager defaults.
 */
package mirivo.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

import mirivo.model.Episode;

/**
 * Theme clair lavande : couleurs, polices et fabriques de composants communes a tous les panneaux.
 */
public final class Theme {

    // ── Couleurs ───────────────────────────────────────────────────────────────
    public static final Color BG_PANEL          = new Color(250, 249, 255);
    public static final Color BG_DARK           = new Color(237, 233, 254);
    public static final Color BG_CARD           = Color.WHITE;
    public static final Color TEXT_PRIMARY      = new Color(30, 27, 75);
    public static final Color TEXT_SECONDARY    = new Color(76, 70, 120);
    /**
     * Also the placeholder colour in search fields and the status colour of an episode not yet
     * started.
     */
    public static final Color TEXT_MUTED        = new Color(140, 135, 170);
    public static final Color ACCENT            = new Color(124, 58, 237);   // #7C3AED
    public static final Color ACCENT2           = new Color(219, 39, 119);   // favoris, erreurs
    public static final Color ACCENT_DARK       = new Color(91, 33, 182);
    public static final Color BORDER_COLOR      = new Color(221, 214, 254);
    public static final Color BUTTON_HOVER      = new Color(228, 222, 252);
    /**
     * listenColor returns this for listened episodes and the next colour for episodes in progress.
     */
    public static final Color COLOR_LISTENED    = new Color(5, 150, 105);
    public static final Color COLOR_IN_PROGRESS = new Color(217, 119, 6);
    public static final Color SLIDER_TRACK      = new Color(226, 220, 250);

    // ── Polices ────────────────────────────────────────────────────────────────
    public static final Font FONT_TITLE = new Font(Font.SANS_SERIF, Font.BOLD, 20);
    public static final Font FONT_H2    = new Font(Font.SANS_SERIF, Font.BOLD, 16);
    public static final Font FONT_H3    = new Font(Font.SANS_SERIF, Font.BOLD, 14);
    public static final Font FONT_BODY  = new Font(Font.SANS_SERIF, Font.PLAIN, 13);
    public static final Font FONT_SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

    /**
     * Only static members, so no instances are made.
     */
    private Theme() {}

    // ── Bordures ───────────────────────────────────────────────────────────────
    public static Border padding(int v, int h) { return padding(v, h, v, h); }

    /**
     * Insets follow the BorderFactory order, so padding(6, 14) gives 6 pixels above and below and
     * 14 on each side.
     */
    public static Border padding(int top, int left, int bottom, int right) {
        return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    // ── Composants ─────────────────────────────────────────────────────────────
    public static JLabel createLabel(String text, Font font, Color color) {
        JLabel lbl = new JLabel(text);
        lbl.setFont(font);
        lbl.setForeground(color);
        return lbl;
    }

    /** Bouton plein, couleur d'accent (action principale). */
    public static JButton createAccentButton(String text) {
        // On hover the button switches to the darker accent.
        JButton btn = button(text, ACCENT, ACCENT_DARK);
        btn.setForeground(Color.WHITE);
        btn.setFont(FONT_BODY.deriveFont(Font.BOLD));
        // Replacing the border drops the look-and-feel's own button border, so this padding alone
        // sets the space around the text.
        btn.setBorder(padding(6, 14));
        return btn;
    }

    /** Bouton discret : fond carte, bord fin. */
    public static JButton createGhostButton(String text) {
        JButton btn = button(text, BG_CARD, BUTTON_HOVER);
        btn.setForeground(TEXT_PRIMARY);
        btn.setFont(FONT_BODY);
        // The line sits outside and the padding inside, so the text is 5 and 12 pixels in from the
        // line.
        btn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(BORDER_COLOR), padding(5, 12)));
        return btn;
    }

    /**
     * bg is the resting colour and hover the colour shown while the pointer is over an enabled
     * button.
     */
    private static JButton button(String text, final Color bg, final Color hover) {
        final JButton btn = new JButton(text);
        btn.setBackground(bg);
        btn.setFocusPainted(false);
        // Opaque so that the background colour set here is filled in when painting.
        btn.setOpaque(true);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        btn.addMouseListener(new MouseAdapter() {
            // A disabled button keeps its resting colour on hover. Exit always restores bg, so a
            // button disabled mid-hover still goes back to normal.
            @Override public void mouseEntered(MouseEvent e) { if (btn.isEnabled()) btn.setBackground(hover); }
            @Override public void mouseExited(MouseEvent e)  { btn.setBackground(bg); }
        });
        return btn;
    }

    /**
     * Champ de recherche : vide et sans focus, il montre le placeholder en gris. Le placeholder est
     * dessine, pas saisi : le texte reste vide (les appelants le lisent comme aucune recherche), et
     * un changement de focus ne relance pas leur recherche.
     */
    public static JTextField createSearchField(final String placeholder) {
        final JTextField f = new JTextField() {
            @Override protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Drawn after super so it sits over the painted background; it disappears once the
                // field has focus or any text.
                if (getText().isEmpty() && !isFocusOwner()) {
                    FontMetrics fm = g.getFontMetrics(getFont());
                    g.setFont(getFont());
                    g.setColor(TEXT_MUTED);
                    // The baseline is centred vertically: with height 28, font height 16 and
                    // ascent 12 it lands at (28-16)/2+12 = 18. x starts at the left inset, so the
                    // placeholder lines up with typed text.
                    g.drawString(placeholder, getInsets().left, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
                }
            }
        };
        f.setFont(FONT_BODY);
        f.setForeground(TEXT_PRIMARY);
        f.setBackground(BG_CARD);
        f.setCaretColor(TEXT_PRIMARY);
        f.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(BORDER_COLOR), padding(4, 8)));
        // A focus change decides whether the placeholder shows but leaves the text untouched, so
        // nothing else would trigger a repaint.
        f.addFocusListener(new FocusAdapter() {
            @Override public void focusGained(FocusEvent e) { f.repaint(); }
            @Override public void focusLost(FocusEvent e)   { f.repaint(); }
        });
        return f;
    }

    // ── Etat d'ecoute et note ──────────────────────────────────────────────────
    public static String listenBadge(Episode ep) {
        // Listened is tested before in progress, so an episode with both flags shows as listened.
        if (ep.isListened())   return "[OK]";
        if (ep.isInProgress()) return "◔";
        return "○";
    }

    public static Color listenColor(Episode ep) {
        if (ep.isListened())   return COLOR_LISTENED;
        if (ep.isInProgress()) return COLOR_IN_PROGRESS;
        return TEXT_MUTED;
    }

    /** Note de 0 a 5, ex. 3 donne "★★★☆☆". */
    public static String ratingStars(int rating) {
        // Clamped to 0..5, so 7 gives five full stars and -2 five empty ones; the result is always
        // five characters.
        int r = Math.max(0, Math.min(5, rating));
        return "★".repeat(r) + "☆".repeat(5 - r);
    }

    /** Valeurs par defaut de Swing alignees sur ce theme (appele par Main apres la splash). */
    public static void applyGlobalTheme() {
        // UIManager defaults are read when a component is created, so this must run before the
        // windows are built to reach them.
        UIManager.put("Panel.background", BG_PANEL);
        UIManager.put("OptionPane.background", BG_PANEL);
        UIManager.put("OptionPane.messageForeground", TEXT_PRIMARY);
        UIManager.put("Label.foreground", TEXT_PRIMARY);
        UIManager.put("Label.font", FONT_BODY);
        UIManager.put("Button.font", FONT_BODY);
        UIManager.put("TextField.font", FONT_BODY);
        UIManager.put("ComboBox.font", FONT_BODY);
        UIManager.put("ComboBox.background", BG_CARD);
        UIManager.put("List.font", FONT_BODY);
        UIManager.put("Table.font", FONT_BODY);
        UIManager.put("Table.selectionBackground", new Color(218, 210, 248));
        UIManager.put("MenuItem.font", FONT_BODY);
        UIManager.put("ScrollPane.background", BG_PANEL);
        UIManager.put("Viewport.background", BG_PANEL);
        UIManager.put("ToolTip.background", BG_CARD);
        UIManager.put("ToolTip.foreground", TEXT_PRIMARY);
        UIManager.put("Slider.background", BG_PANEL);
    }
}
