/*
 * Read-only catalog record describing one known feed: its broadcaster, country, category, title,
 * feed URL, language and description. All fields are fixed in the constructor and exposed by
 * getters only.
 */
package mirivo.rss;

public class PodcastCatalogEntry {
    private final String broadcaster;
    private final String country;
    private final String category;
    private final String title;
    private final String feedUrl;
    private final String language;
    private final String description;

    public PodcastCatalogEntry(String broadcaster, String country, String category,
                               String title, String feedUrl, String language, String description) {
        this.broadcaster = broadcaster;
        this.country     = country;
        this.category    = category;
        this.title       = title;
        this.feedUrl     = feedUrl;
        this.language    = language;
        this.description = description;
    }

    public String getBroadcaster() { return broadcaster; }
    public String getCountry()     { return country; }
    public String getCategory()    { return category; }
    public String getTitle()       { return title; }
    public String getFeedUrl()     { return feedUrl; }
    public String getLanguage()    { return language; }
    public String getDescription() { return description; }

    @Override
    public String toString() { return title; }
}
