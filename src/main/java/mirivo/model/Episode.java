/*
 * Plain, serializable data for one podcast episode: identity, its link to the parent podcast's id,
 * descriptive text, and per-user listening state (position, listened, favorite, rating). A few
 * derived getters turn the stored seconds into display strings and a progress percentage.
 */
package mirivo.model;

import java.io.Serializable;

public class Episode implements Serializable {
    private static final long serialVersionUID = 1L;

    private int     id;
    private int     podcastId;
    private String  title;
    private String  description;
    /**
     * The publish date is kept as an unparsed string, so any ordering by it is plain text
     * comparison.
     */
    private String  publishDate;
    private int     durationSeconds;
    private String  filePath;
    private String  audioUrl;
    private boolean listened;
    private boolean favorite;
    /**
     * Playback position in seconds; together with listened it decides isInProgress and
     * getProgressPercent.
     */
    private int     positionSeconds;
    private int     episodeNumber;
    private String  season;
    private int     rating;

    public Episode() {}

    /**
     * audioUrl, episodeNumber and season are not set here and stay null, 0 and null; listening
     * state starts fresh with position 0 and rating 0.
     */
    public Episode(int id, int podcastId, String title, String description,
                   String publishDate, int durationSeconds, String filePath) {
        this.id = id; this.podcastId = podcastId; this.title = title;
        this.description = description; this.publishDate = publishDate;
        this.durationSeconds = durationSeconds; this.filePath = filePath;
        this.listened = false; this.favorite = false; this.positionSeconds = 0;
        this.rating = 0;
    }

    public String getFormattedDuration() {
        // A zero or negative duration prints "0:00" instead of going through the arithmetic below.
        if (durationSeconds <= 0) return "0:00";
        int h = durationSeconds / 3600, m = (durationSeconds % 3600) / 60, s = durationSeconds % 60;
        // Hours switch the format and drop the seconds: 3725 s gives h=1, m=2 and prints "1h02m",
        // while 125 s gives "2:05".
        return h > 0 ? String.format("%dh%02dm", h, m) : String.format("%d:%02d", m, s);
    }

    public String getFormattedPosition() {
        // Unlike the duration, the position is not clamped at zero, and when hours appear the
        // seconds are kept: 3725 s prints "1h02m05s".
        int h = positionSeconds / 3600, m = (positionSeconds % 3600) / 60, s = positionSeconds % 60;
        return h > 0 ? String.format("%dh%02dm%02ds", h, m, s) : String.format("%d:%02d", m, s);
    }

    public int getProgressPercent() {
        // An unknown or zero duration yields 0 and so avoids dividing by zero.
        if (durationSeconds <= 0) return 0;
        // The result is truncated and capped, so 90 of 120 s gives 75, and a position past the end
        // gives 100.
        return Math.min(100, (int)(positionSeconds * 100.0 / durationSeconds));
    }

    /**
     * An episode marked listened is never in progress, whatever position it kept.
     */
    public boolean isInProgress() { return positionSeconds > 0 && !listened; }

    // Accesseurs
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getPodcastId() { return podcastId; }
    public void setPodcastId(int pid) { this.podcastId = pid; }
    public String getTitle() { return title; }
    public void setTitle(String t) { this.title = t; }
    public String getDescription() { return description; }
    public void setDescription(String d) { this.description = d; }
    public String getPublishDate() { return publishDate; }
    public void setPublishDate(String d) { this.publishDate = d; }
    public int getDurationSeconds() { return durationSeconds; }
    public void setDurationSeconds(int d) { this.durationSeconds = d; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String f) { this.filePath = f; }
    public String getAudioUrl() { return audioUrl; }
    public void setAudioUrl(String u) { this.audioUrl = u; }
    public boolean isListened() { return listened; }
    public void setListened(boolean l) { this.listened = l; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean f) { this.favorite = f; }
    public int getPositionSeconds() { return positionSeconds; }
    public void setPositionSeconds(int p) { this.positionSeconds = p; }
    public int getEpisodeNumber() { return episodeNumber; }
    public void setEpisodeNumber(int n) { this.episodeNumber = n; }
    public String getSeason() { return season; }
    public void setSeason(String s) { this.season = s; }
    public int getRating() { return rating; }
    public void setRating(int r) { this.rating = r; }

    @Override
    public String toString() { return title != null ? title : ""; }
}
