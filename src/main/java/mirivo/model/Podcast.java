/*
 * Serializable record for one podcast show that owns an in-memory list of its episodes. The list
 * starts empty and is filled either one episode at a time or by swapping in a whole list. Episode
 * count, listened count and total duration are worked out from that list on each call.
 */
package mirivo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Podcast implements Serializable {
    private static final long serialVersionUID = 1L;

    private int    id;
    private String title;
    private String author;
    private String description;
    private String category;
    private String language;
    private String imageUrl;
    private String feedUrl;
    /**
     * Never null after either constructor, but setEpisodes can replace it with any list, including
     * null, which the counting methods would then fail on.
     */
    private List<Episode> episodes;
    private boolean subscribed;

    /**
     * Both constructors mark a new podcast as subscribed by default.
     */
    public Podcast() {
        this.episodes = new ArrayList<>();
        this.subscribed = true;
    }

    public Podcast(int id, String title, String author, String description, String category) {
        this.id = id; this.title = title; this.author = author;
        this.description = description; this.category = category;
        this.episodes = new ArrayList<>();
        this.subscribed = true;
    }

    public void addEpisode(Episode e) {
        // Episode keeps Object's equals, so contains compares references and a separate object
        // with the same id is still added.
        if (!episodes.contains(e)) episodes.add(e);
    }

    public void removeEpisode(Episode e) { episodes.remove(e); }

    public int getTotalEpisodes() { return episodes.size(); }

    public int getListenedCount() {
        int n = 0;
        for (Episode ep : episodes) if (ep.isListened()) n++;
        return n;
    }

    /**
     * Sum of every episode's stored duration in seconds, counting zero or unknown durations as 0.
     */
    public int getTotalDuration() {
        int t = 0;
        for (Episode ep : episodes) t += ep.getDurationSeconds();
        return t;
    }

    // Accesseurs
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String t) { this.title = t; }
    public String getAuthor() { return author; }
    public void setAuthor(String a) { this.author = a; }
    public String getDescription() { return description; }
    public void setDescription(String d) { this.description = d; }
    public String getCategory() { return category; }
    public void setCategory(String c) { this.category = c; }
    public String getLanguage() { return language; }
    public void setLanguage(String l) { this.language = l; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String u) { this.imageUrl = u; }
    public String getFeedUrl() { return feedUrl; }
    public void setFeedUrl(String u) { this.feedUrl = u; }
    /**
     * Returns the live list itself, so changes made by the caller affect this podcast's counts.
     */
    public List<Episode> getEpisodes() { return episodes; }
    public void setEpisodes(List<Episode> ep) { this.episodes = ep; }
    public boolean isSubscribed() { return subscribed; }
    public void setSubscribed(boolean s) { this.subscribed = s; }

    @Override
    public String toString() { return title != null ? title : ""; }
}
