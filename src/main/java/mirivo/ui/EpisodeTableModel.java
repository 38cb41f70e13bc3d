/*
 * Presents a list of episodes as an eight-column, read-only Swing table. setEpisodes swaps in a
 * copy of the given list and notifies listeners, and getValueAt turns each episode into display
 * values per column, leaving the status badge and rating stars to Theme.
 */
package mirivo.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import mirivo.model.Episode;

/**
 * Modèle de données pour le tableau des épisodes.
 */
public class EpisodeTableModel extends AbstractTableModel {

    /**
     * Headers are matched by index with WIDTHS and with the column numbers in getValueAt, so all
     * three must change together.
     */
    private static final String[] COLS = {
        "Etat", "♥", "#", "Titre", "Date", "Duree", "Avancement", "Note"
    };
    private static final int[] WIDTHS = {50, 30, 40, 250, 90, 70, 100, 80};

    private List<Episode> episodes = new ArrayList<>();

    public void setEpisodes(List<Episode> list) {
        this.episodes = new ArrayList<>(list);
        fireTableDataChanged();
    }

    public Episode getEpisodeAt(int row) {
        // Returns null rather than throwing for any out-of-range row, such as -1 when a table has
        // no selection.
        return (row >= 0 && row < episodes.size()) ? episodes.get(row) : null;
    }

    public List<Episode> getEpisodes() { return episodes; }
    public int[] getWidths() { return WIDTHS; }

    @Override public int getRowCount()    { return episodes.size(); }
    @Override public int getColumnCount() { return COLS.length; }
    @Override public String getColumnName(int c) { return COLS[c]; }
    @Override public boolean isCellEditable(int r, int c) { return false; }

    @Override
    public Object getValueAt(int row, int col) {
        Episode ep = episodes.get(row);
        return switch (col) {
            case 0 -> Theme.listenBadge(ep);
            case 1 -> ep.isFavorite() ? "♥" : "♡";
            // Falls back to the one-based row position when no number is set: an episode with
            // number 0 in row 4 shows 5.
            case 2 -> ep.getEpisodeNumber() > 0 ? ep.getEpisodeNumber() : row + 1;
            case 3 -> ep.getTitle();
            case 4 -> ep.getPublishDate() != null ? ep.getPublishDate() : "";
            case 5 -> ep.getFormattedDuration();
            case 6 -> ep.isListened()   ? "Ecoute"
                    : ep.isInProgress() ? ep.getProgressPercent() + "%" : "-";
            case 7 -> Theme.ratingStars(ep.getRating());
            default -> "";
        };
    }

    @Override
    public Class<?> getColumnClass(int col) {
        // Column 2 always yields an Integer, so it is declared as one for JTable's rendering.
        return col == 2 ? Integer.class : String.class;
    }
}
