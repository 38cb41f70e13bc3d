/*
 * Service layer that handles podcasts, episodes and statistics, delegating all storage to the
 * podcast and episode DAOs. Most methods pass straight through. The others hold the rules:
 * cascading deletes, the ordering of a podcast's episodes, listening-state updates that are saved
 * immediately, and aggregate counts built from full DAO reads.
 */
package mirivo.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import mirivo.dao.EpisodeDAO;
import mirivo.dao.PodcastDAO;
import mirivo.model.Episode;
import mirivo.model.Podcast;

public class PodcastService {

    private final PodcastDAO podcastDAO;
    private final EpisodeDAO episodeDAO;

    public PodcastService(PodcastDAO podcastDAO, EpisodeDAO episodeDAO) {
        this.podcastDAO = podcastDAO;
        this.episodeDAO = episodeDAO;
    }

    // ======== PODCASTS ========

    public List<Podcast> getAllPodcasts() {
        return podcastDAO.findAll();
    }

    public Podcast getPodcastById(int id) {
        return podcastDAO.findById(id);
    }

    public List<Podcast> search(String q) {
        return podcastDAO.search(q);
    }

    public List<Podcast> getByCategory(String cat) {
        return podcastDAO.findByCategory(cat);
    }

    public Podcast savePodcast(Podcast p) {
        return podcastDAO.save(p);
    }

    public boolean deletePodcast(int id) {
        // Supprimer les épisodes associés d'abord
        episodeDAO.deleteByPodcast(id);
        return podcastDAO.delete(id);
    }

    public Set<String> getAllCategories() {
        // TreeSet removes duplicate categories and keeps them in sorted order; null or empty
        // categories are skipped.
        Set<String> cats = new TreeSet<>();
        for (Podcast p : podcastDAO.findAll())
            if (p.getCategory() != null && !p.getCategory().isEmpty())
                cats.add(p.getCategory());
        return cats;
    }

    /**
     * Charge un podcast avec ses épisodes (tri par date décroissante).
     */
    public Podcast loadWithEpisodes(int podcastId) {
        Podcast p = podcastDAO.findById(podcastId);
        if (p == null) return null;
        List<Episode> eps = episodeDAO.findByPodcast(podcastId);
        // Sorts the DAO's list in place before it is attached to the podcast, which replaces
        // whatever episode list the podcast held.
        Collections.sort(eps, new Comparator<Episode>() {
            @Override public int compare(Episode a, Episode b) {
                String da = a.getPublishDate() != null ? a.getPublishDate() : "";
                String db = b.getPublishDate() != null ? b.getPublishDate() : "";
                // Raw strings are compared in reverse, so the order is chronological only when all
                // dates share a sortable format such as year-month-day; missing dates become ""
                // and sort last.
                return db.compareTo(da); // décroissant
            }
        });
        p.setEpisodes(eps);
        return p;
    }

    // ======== ÉPISODES ========

    public List<Episode> getAllEpisodes() {
        return episodeDAO.findAll();
    }

    public List<Episode> getEpisodesByPodcast(int pid) {
        return episodeDAO.findByPodcast(pid);
    }

    public Episode getEpisodeById(int id) {
        return episodeDAO.findById(id);
    }

    public Episode saveEpisode(Episode ep) {
        return episodeDAO.save(ep);
    }

    public boolean deleteEpisode(int id) {
        return episodeDAO.delete(id);
    }

    public List<Episode> getFavoriteEpisodes() {
        return episodeDAO.findFavorites();
    }

    public List<Episode> getInProgressEpisodes() {
        return episodeDAO.findInProgress();
    }

    public List<Episode> getUnlistenedEpisodes() {
        return episodeDAO.findUnlistened();
    }

    public List<Episode> searchEpisodes(String q) {
        return episodeDAO.search(q);
    }

    /** Marque un épisode comme écouté ou non (et réinitialise la position s'il est écouté). */
    public void markListened(Episode ep, boolean listened) {
        ep.setListened(listened);
        // Marking as listened resets the position to the start; unmarking keeps whatever position
        // was stored.
        if (listened) ep.setPositionSeconds(0);
        episodeDAO.save(ep);
    }

    public void toggleFavorite(Episode ep) {
        ep.setFavorite(!ep.isFavorite());
        episodeDAO.save(ep);
    }

    public void savePosition(Episode ep, int positionSeconds) {
        ep.setPositionSeconds(positionSeconds);
        // Within the last 10 seconds counts as finished: with a 600 s duration, saving 590 marks
        // it listened. A zero duration never triggers this, and the position itself is kept rather
        // than reset.
        if (ep.getDurationSeconds() > 0 && positionSeconds >= ep.getDurationSeconds() - 10)
            ep.setListened(true);
        episodeDAO.save(ep);
    }

    // ======== STATISTIQUES ========

    public Map<String, Object> getStats() {
        // LinkedHashMap keeps the keys in insertion order, so callers see them in the order they
        // are put below.
        Map<String, Object> stats = new LinkedHashMap<>();
        List<Podcast> podcasts = podcastDAO.findAll();
        List<Episode> episodes = episodeDAO.findAll();

        int listened = 0, inProgress = 0, totalDur = 0;
        for (Episode ep : episodes) {
            if (ep.isListened())    listened++;
            if (ep.isInProgress())  inProgress++;
            totalDur += ep.getDurationSeconds();
        }
        stats.put("podcasts",   podcasts.size());
        stats.put("episodes",   episodes.size());
        stats.put("listened",   listened);
        stats.put("inProgress", inProgress);
        // Favorites come from a separate DAO query rather than from the episode list loaded above.
        stats.put("favorites",  episodeDAO.findFavorites().size());
        stats.put("totalDurSec",totalDur);
        return stats;
    }

    /** Retourne le nombre d'épisodes par catégorie : catégorie → nb épisodes. */
    public Map<String, Integer> getEpisodeCountByCategory() {
        Map<String, Integer> map = new TreeMap<>();
        for (Podcast p : podcastDAO.findAll()) {
            // Podcasts without a category are grouped under "Autre", but an empty category stays
            // its own "" key, unlike in getAllCategories. Each podcast costs one findByPodcast
            // call.
            String cat = p.getCategory() != null ? p.getCategory() : "Autre";
            int count = episodeDAO.findByPodcast(p.getId()).size();
            Integer cur = map.get(cat);
            map.put(cat, cur == null ? count : cur + count);
        }
        return map;
    }

    /**
     * Removes demo podcasts that have no real external feed.
     * Only entries that match known demo titles and have a null or blank feed URL are removed.
     */
    public void removeLegacyDemoData() {
        Set<String> demoTitles = new HashSet<>(Arrays.asList(
            "Le Monde en Questions",
            "Science pour Tous",
            "Tech & Futur",
            "Histoire Vivante",
            "Bien-etre & Sante",
            "English Corner",
            "Les Coulisses du Cinema",
            "Startup Nation"
        ));
        // Copies the list because deletePodcast changes the stored data while the loop runs.
        List<Podcast> podcasts = new ArrayList<>(podcastDAO.findAll());
        for (Podcast podcast : podcasts) {
            String feedUrl = podcast.getFeedUrl();
            // A feed URL made only of whitespace counts as missing; titles must match a demo title
            // exactly, including case.
            boolean noRealFeed = feedUrl == null || feedUrl.trim().isEmpty();
            if (noRealFeed && demoTitles.contains(podcast.getTitle())) {
                deletePodcast(podcast.getId());
            }
        }
    }
}
