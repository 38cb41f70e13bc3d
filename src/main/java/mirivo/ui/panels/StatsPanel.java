/*
 * Shows a read-only statistics dashboard built from three PodcastService calls. getStats feeds a
 * row of counter cards and a stacked progress bar, getEpisodeCountByCategory feeds a horizontal
 * bar chart, and getFavoriteEpisodes feeds a list of at most ten favorites. All data is fetched
 * once while building. The custom-painted panels capture those values in locals, so service
 * changes appear only after refresh discards every child and rebuilds. The content is a vertical
 * BoxLayout inside a scroll pane under a fixed header, and each section sets left alignment and a
 * capped height so BoxLayout neither shifts nor stretches it.
 */
package mirivo.ui.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import mirivo.model.Episode;
import mirivo.service.PodcastService;
import mirivo.ui.Theme;

/**
 * StatsPanel — Listening statistics dashboard.
 * Displays: counters, progress bar, episodes per category, and favorite episodes.
 */
public class StatsPanel extends JPanel {

    /**
     * Kept so that refresh can query fresh data on every rebuild.
     */
    private final PodcastService service;

    public StatsPanel(PodcastService service) {
        this.service = service;
        buildUI();
    }

    // ═══════════════════════════════════════
    // BUILD
    // ═══════════════════════════════════════

    private void buildUI() {
        setBackground(Theme.BG_PANEL);
        setLayout(new BorderLayout());

        // Header
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
        header.setBackground(Theme.BG_DARK);
        header.setBorder(Theme.padding(10, 16));
        header.add(Theme.createLabel("▦ Statistiques", Theme.FONT_TITLE, Theme.TEXT_PRIMARY));
        add(header, BorderLayout.NORTH);

        // Scrollable content
        JScrollPane scroll = new JScrollPane(buildContent());
        scroll.setBorder(null);
        scroll.getViewport().setBackground(Theme.BG_PANEL);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        add(scroll, BorderLayout.CENTER);
    }

    private JPanel buildContent() {
        JPanel p = new JPanel();
        p.setBackground(Theme.BG_PANEL);
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setBorder(Theme.padding(16, 16));

        // The keys read are podcasts, episodes, listened, inProgress, favorites and totalDurSec.
        // The cards concatenate values, so a missing key shows "null". buildProgressBar casts four
        // of them to int, so for those a missing key throws NullPointerException and a non-Integer
        // value throws ClassCastException.
        Map<String, Object> stats = service.getStats();

        // Counters cards
        p.add(buildCards(stats));
        p.add(Box.createVerticalStrut(20));

        // Progress bar
        p.add(sectionHeader("Progression d'ecoute"));
        p.add(Box.createVerticalStrut(8));
        p.add(buildProgressBar(stats));
        p.add(Box.createVerticalStrut(20));

        // Episodes by category
        p.add(sectionHeader("Episodes par categorie"));
        p.add(Box.createVerticalStrut(8));
        p.add(buildCategoryChart());
        p.add(Box.createVerticalStrut(20));

        // Top favorites
        p.add(sectionHeader("♥ Episodes favoris recents"));
        p.add(Box.createVerticalStrut(8));
        p.add(buildFavoritesList());

        return p;
    }

    /** Builds the counter cards row */
    private JPanel buildCards(Map<String, Object> stats) {
        // One row with five equal columns and 10 px gaps, one column per card added below.
        JPanel row = new JPanel(new GridLayout(1, 5, 10, 0));
        row.setOpaque(false);
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 85));
        row.setAlignmentX(Component.LEFT_ALIGNMENT);

        row.add(card("Podcasts",  stats.get("podcasts") + "",   Theme.ACCENT));
        row.add(card("Episodes",  stats.get("episodes") + "",   Theme.TEXT_SECONDARY));
        row.add(card("Ecoutes",   stats.get("listened") + "",   Theme.COLOR_LISTENED));
        row.add(card("En cours",  stats.get("inProgress") + "", Theme.COLOR_IN_PROGRESS));
        row.add(card("Favoris",   stats.get("favorites") + "",  Theme.ACCENT2));
        return row;
    }

    /** Builds a stat card */
    private JPanel card(String label, String value, Color valueColor) {
        JPanel p = new JPanel(new BorderLayout());
        p.setBackground(Theme.BG_CARD);
        p.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Theme.BORDER_COLOR, 1, true),
            Theme.padding(10, 14)));

        p.add(Theme.createLabel(label, Theme.FONT_SMALL, Theme.TEXT_SECONDARY), BorderLayout.NORTH);
        p.add(Theme.createLabel(value, Theme.FONT_H2, valueColor), BorderLayout.CENTER);
        return p;
    }

    /** Builds the progress bar across all episodes */
    private JPanel buildProgressBar(Map<String, Object> stats) {
        int total    = (int) stats.get("episodes");
        int listened = (int) stats.get("listened");
        int inProg   = (int) stats.get("inProgress");
        int totalSec = (int) stats.get("totalDurSec");

        // For example, totalSec 5430 gives hours 1 and minutes (5430 % 3600) / 60 = 30, shown as
        // "1h 30m". Leftover seconds are dropped.
        int hours = totalSec / 3600;
        int minutes = (totalSec % 3600) / 60;

        // Avoids dividing by zero when there are no episodes. With total 0, both listened and
        // in-progress widths come out as 0 when the counts are 0.
        final int safeTotal = Math.max(total, 1);

        JPanel p = new JPanel() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // Leaves a 16 px margin on each side of the bar.
                int w = getWidth() - 32;
                int x = 16, y = 20;
                int bh = 24;

                // Background of the progress bar
                g2.setColor(Theme.SLIDER_TRACK);
                g2.fillRoundRect(x, y, w, bh, 8, 8);

                // Listened part
                int listenedWidth = (int)((double) listened / safeTotal * w);
                g2.setColor(Theme.COLOR_LISTENED);
                g2.fillRoundRect(x, y, Math.max(listenedWidth, 0), bh, 8, 8);

                // In-progress part
                int inProgressWidth = (int)((double) inProg / safeTotal * w);
                g2.setColor(Theme.COLOR_IN_PROGRESS);
                // Zero arc widths give this segment square corners, so it butts directly against
                // the end of the listened segment.
                g2.fillRoundRect(x + listenedWidth, y, Math.max(inProgressWidth, 0), bh, 0, 0);

                // Legend text
                g2.setColor(Theme.TEXT_PRIMARY);
                g2.setFont(Theme.FONT_SMALL);
                // The not-started count is derived as total minus listened minus in-progress. The
                // baseline at y + bh + 16 = 60 stays inside the 64 px height.
                g2.drawString(
                    listened + " ecoutes  |  "
                    + inProg + " en cours  |  "
                    + (total - listened - inProg) + " non commences  —  "
                    + "Duree totale : " + hours + "h " + minutes + "m",
                    x, y + bh + 16);
            }
            // Together with the maximum size below, this fixes the height at 64 px: a 24 px bar,
            // 20 px of top offset, and the legend line.
            public Dimension getPreferredSize() { return new Dimension(400, 64); }
        };
        // Non-opaque, so the content panel's background shows around the painted bar.
        p.setOpaque(false);
        p.setAlignmentX(Component.LEFT_ALIGNMENT);
        p.setMaximumSize(new Dimension(Integer.MAX_VALUE, 64));
        return p;
    }

    /** Builds a horizontal bar chart by category */
    private JPanel buildCategoryChart() {
        Map<String, Integer> data = service.getEpisodeCountByCategory();
        // With no categories, a message replaces the chart and none of the sizing below applies.
        if (data.isEmpty()) return emptyPanel("Aucune donnee");

        // Find max value for scaling
        int maxVal = 0;
        // The largest count maps to the full bar area width.
        for (int v : data.values()) if (v > maxVal) maxVal = v;
        // Keeps the division defined when every category count is zero.
        final int divisor = Math.max(maxVal, 1);

        // Color palette
        final Color[] palette = {
            Theme.ACCENT, Theme.ACCENT2, Theme.COLOR_LISTENED, Theme.COLOR_IN_PROGRESS,
            new Color(139, 92, 246), new Color(20, 184, 166)
        };

        JPanel chart = new JPanel() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                int barHeight = 22, gap = 8, labelWidth = 130;
                // Reserves 130 px on the left for labels and 70 px on the right for the value
                // text.
                int barAreaWidth = getWidth() - labelWidth - 70;
                int y = 8;
                int colorIndex = 0;

                for (Map.Entry<String, Integer> e : data.entrySet()) {
                    String cat = e.getKey();
                    int val = e.getValue();
                    // For example, counts 12 and 3 in a 600 px panel give barAreaWidth 400, so the
                    // bars are 400 px and 100 px wide.
                    int barWidth = (int)((double) val / divisor * barAreaWidth);

                    // Category label (left-aligned)
                    g2.setColor(Theme.TEXT_SECONDARY);
                    g2.setFont(Theme.FONT_SMALL);
                    // Names longer than 16 characters are cut to 14 plus an ellipsis, so a
                    // 20-character name is drawn as 15 characters.
                    String lbl = cat.length() > 16 ? cat.substring(0, 14) + "…" : cat;
                    g2.drawString(lbl, 0, y + barHeight - 5);

                    // Horizontal bar (colored)
                    g2.setColor(palette[colorIndex % palette.length]);
                    // The 4 px minimum leaves a visible stub for categories with small or zero
                    // counts.
                    g2.fillRoundRect(labelWidth, y, Math.max(barWidth, 4), barHeight, 6, 6);

                    // Value label (after bar)
                    g2.setColor(Theme.TEXT_SECONDARY);
                    g2.drawString(val + " ep.", labelWidth + barWidth + 6, y + barHeight - 5);

                    // Each row advances 22 + 8 = 30 px, which matches the data.size() * 30 used
                    // for the sizes.
                    y += barHeight + gap;
                    colorIndex++;
                }
            }

            public Dimension getPreferredSize() {
                // For example, three categories give 3 * 30 + 16 = 106 px: the rows plus the 8 px
                // top offset and a margin.
                return new Dimension(400, data.size() * 30 + 16);
            }
        };
        chart.setOpaque(false);
        chart.setAlignmentX(Component.LEFT_ALIGNMENT);
        chart.setMaximumSize(new Dimension(Integer.MAX_VALUE, data.size() * 30 + 16));
        return chart;
    }

    /** Builds the favorites list */
    private JPanel buildFavoritesList() {
        List<Episode> favs = service.getFavoriteEpisodes();
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setAlignmentX(Component.LEFT_ALIGNMENT);

        if (favs.isEmpty()) {
            p.add(emptyPanel("Aucun episode favori pour l'instant"));
            return p;
        }

        // Shows at most the first ten favorites, in the order the service returns them.
        int max = Math.min(favs.size(), 10);
        for (int i = 0; i < max; i++) {
            Episode ep = favs.get(i);
            JLabel lbl = Theme.createLabel(
                "♥  " + ep.getTitle() + "  —  "
                + ep.getFormattedDuration() + "  "
                + Theme.ratingStars(ep.getRating()),
                Theme.FONT_BODY, Theme.TEXT_PRIMARY);
            lbl.setBorder(Theme.padding(4, 0));
            p.add(lbl);
        }
        return p;
    }

    // ── HELPERS ──

    private JLabel sectionHeader(String text) {
        JLabel lbl = Theme.createLabel(text, Theme.FONT_H3, Theme.TEXT_SECONDARY);
        lbl.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Theme.BORDER_COLOR));
        lbl.setAlignmentX(Component.LEFT_ALIGNMENT);
        return lbl;
    }

    private JPanel emptyPanel(String msg) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setOpaque(false);
        p.setAlignmentX(Component.LEFT_ALIGNMENT);
        p.add(Theme.createLabel(msg, Theme.FONT_BODY, Theme.TEXT_MUTED));
        return p;
    }

    /**
     * removeAll drops the header and scroll pane, and buildUI queries the service again.
     * revalidate and repaint then lay out and draw the new children.
     */
    public void refresh() {
        removeAll();
        buildUI();
        revalidate();
        repaint();
    }
}
