/*
 * Keeps podcast episodes in episodes.csv inside the given data directory, one bar-separated row of
 * 14 fields per episode. Every query calls findAll, which rereads and parses the whole file, then
 * filters in memory, so each result is a fresh object. save, delete and deleteByPodcast change the
 * full list and hand it to writeAll, which rewrites the file from scratch. The nextId counter is
 * the only state kept between calls.
 */
package mirivo.dao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mirivo.model.Episode;

/**
 * DAO de episodios — almacena en episodes.csv.
 * Campos: id|podcastId|title|description|publishDate|durationSeconds|filePath|audioUrl|listened|favorite|positionSeconds|episodeNumber|season|rating
 */
public class EpisodeDAO {

    /** An escape read back by unesc: \\, \|, \n or \r. */
    private static final Pattern ESCAPE = Pattern.compile("\\\\([\\\\|nr])");

    private final String filePath;
    /**
     * Set by initNextId to one above the largest stored id (ids 3 and 7 give 8), and raised by one
     * for each new episode that save stores.
     */
    private int nextId = 1;

    /**
     * filePath must be set before initNextId runs, since that call reads the file; a missing file
     * leaves nextId at 1.
     */
    public EpisodeDAO(String dataDir) {
        new File(dataDir).mkdirs();
        this.filePath = dataDir + File.separator + "episodes.csv";
        initNextId();
    }

    private void initNextId() {
        for (Episode e : findAll()) {
            if (e.getId() >= nextId) nextId = e.getId() + 1;
        }
    }

    public List<Episode> findAll() {
        List<Episode> list = new ArrayList<>();
        File f = new File(filePath);
        if (!f.exists()) return list;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) {
                // Skips the header that writeAll puts first, and blank lines; rows that parse
                // rejects are dropped without notice.
                if (line.startsWith("#") || line.trim().isEmpty()) continue;
                Episode ep = parse(line);
                if (ep != null) list.add(ep);
            }
        } catch (IOException e) {
            // An IOException ends reading and is only printed, so the caller still gets the rows
            // read before it.
            System.err.println("EpisodeDAO.findAll: " + e.getMessage());
        } finally {
            if (br != null) try { br.close(); } catch (IOException ignored) {}
        }
        return list;
    }

    public Episode findById(int id) {
        for (Episode e : findAll()) if (e.getId() == id) return e;
        return null;
    }

    public List<Episode> findByPodcast(int podcastId) {
        List<Episode> list = new ArrayList<>();
        for (Episode e : findAll()) if (e.getPodcastId() == podcastId) list.add(e);
        return list;
    }

    public List<Episode> findFavorites() {
        List<Episode> list = new ArrayList<>();
        for (Episode e : findAll()) if (e.isFavorite()) list.add(e);
        return list;
    }

    public List<Episode> findInProgress() {
        List<Episode> list = new ArrayList<>();
        for (Episode e : findAll()) if (e.isInProgress()) list.add(e);
        return list;
    }

    public List<Episode> findUnlistened() {
        List<Episode> list = new ArrayList<>();
        for (Episode e : findAll()) if (!e.isListened()) list.add(e);
        return list;
    }

    /**
     * q must not be null; the test is a case-insensitive substring match on title or description,
     * so an empty q matches every episode with a non-null title or description.
     */
    public List<Episode> search(String q) {
        List<Episode> list = new ArrayList<>();
        String ql = q.toLowerCase();
        for (Episode e : findAll()) {
            if (contains(e.getTitle(), ql) || contains(e.getDescription(), ql)) list.add(e);
        }
        return list;
    }

    public Episode save(Episode ep) {
        List<Episode> all = findAll();
        // An id of 0 marks a new episode, which takes nextId; any other id replaces the row with
        // that id, and an id not in the file leaves the list as it was, though the file is still
        // rewritten.
        if (ep.getId() == 0) {
            ep.setId(nextId++);
            all.add(ep);
        } else {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getId() == ep.getId()) { all.set(i, ep); break; }
            }
        }
        writeAll(all);
        return ep;
    }

    public boolean delete(int id) {
        List<Episode> all = findAll();
        // Only the last row with the id is removed, and the file is rewritten only when one is
        // found.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getId() == id) { all.remove(i); writeAll(all); return true; }
        }
        return false;
    }

    public boolean deleteByPodcast(int podcastId) {
        List<Episode> all = findAll();
        boolean changed = false;
        // Walking backwards keeps the indices of unvisited rows valid after each remove.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getPodcastId() == podcastId) { all.remove(i); changed = true; }
        }
        if (changed) writeAll(all);
        return changed;
    }

    private void writeAll(List<Episode> list) {
        PrintWriter pw = null;
        try {
            // Opening the stream empties the file, so the list passed in becomes its whole
            // content; numbers and booleans are written bare and only text goes through esc.
            pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8));
            pw.println("# id|podcastId|title|description|publishDate|duration|filePath|audioUrl|listened|favorite|position|episodeNumber|season|rating");
            for (Episode ep : list) {
                pw.println(ep.getId() + "|" + ep.getPodcastId() + "|" + esc(ep.getTitle()) + "|"
                        + esc(ep.getDescription()) + "|" + esc(ep.getPublishDate()) + "|"
                        + ep.getDurationSeconds() + "|" + esc(ep.getFilePath()) + "|"
                        + esc(ep.getAudioUrl()) + "|" + ep.isListened() + "|" + ep.isFavorite()
                        + "|" + ep.getPositionSeconds() + "|" + ep.getEpisodeNumber() + "|"
                        + esc(ep.getSeason()) + "|" + ep.getRating());
            }
        } catch (IOException e) {
            System.err.println("EpisodeDAO.writeAll: " + e.getMessage());
        } finally {
            if (pw != null) pw.close();
        }
    }

    private Episode parse(String line) {
        try {
            // Only bars after an even number of backslashes separate fields, since esc writes a
            // backslash as \\ and a bar as \|. The -1 limit keeps trailing empty fields, so a row
            // whose last fields are blank still has 14 parts.
            String[] p = line.split("\\|(?<=(?<!\\\\)(?:\\\\\\\\){0,1000}\\|)", -1);
            // Parts past the 14th are ignored; a bad id or podcastId throws into the catch and
            // drops the row, while the other numbers fall back to 0 and the flags read false for
            // anything but true in any case.
            if (p.length < 14) return null;
            Episode ep = new Episode();
            ep.setId(Integer.parseInt(p[0].trim()));
            ep.setPodcastId(Integer.parseInt(p[1].trim()));
            ep.setTitle(unesc(p[2]));
            ep.setDescription(unesc(p[3]));
            ep.setPublishDate(unesc(p[4]));
            ep.setDurationSeconds(parseInt(p[5], 0));
            ep.setFilePath(unesc(p[6]));
            ep.setAudioUrl(unesc(p[7]));
            ep.setListened(Boolean.parseBoolean(p[8].trim()));
            ep.setFavorite(Boolean.parseBoolean(p[9].trim()));
            ep.setPositionSeconds(parseInt(p[10], 0));
            ep.setEpisodeNumber(parseInt(p[11], 0));
            ep.setSeason(unesc(p[12]));
            ep.setRating(parseInt(p[13], 0));
            return ep;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Backslashes are doubled before bars are escaped, so a|b becomes a\|b; the other order would
     * give a\\|b, which parse would split at the bar. null is written as an empty field.
     */
    private String esc(String s) { if (s == null) return ""; return s.replace("\\", "\\\\").replace("|", "\\|").replace("\n", "\\n").replace("\r", "\\r"); }
    private String unesc(String s) {
        // The result is trimmed after unescaping, so outer whitespace is lost, escaped line breaks
        // at either end included.
        if (s == null) return "";
        // One pass, so the n of an escaped backslash followed by n stays a letter.
        return ESCAPE.matcher(s).replaceAll(m -> "n".equals(m.group(1)) ? "\n" : "r".equals(m.group(1)) ? "\r"
                : Matcher.quoteReplacement(m.group(1))).trim();
    }
    /**
     * Returns def for blank, non-numeric or out-of-range text, so an empty duration field reads as
     * 0.
     */
    private int parseInt(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; } }
    private boolean contains(String field, String q) { return field != null && field.toLowerCase().contains(q); }
}
