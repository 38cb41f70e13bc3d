/*
 * Stores podcasts in podcasts.csv under the data directory, one bar-separated row of 8 fields
 * each. Every lookup rereads the whole file through findAll, and save and delete change the full
 * list and rewrite the file with writeAll. Text fields pass through esc on write and unesc on
 * read; nextId is the only state kept between calls.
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

import mirivo.model.Podcast;

/**
 * DAO de podcasts — almacena en podcasts.csv.
 * Formato por línea: id|title|author|description|category|language|feedUrl|subscribed
 * '\', '|', '\n' y '\r' se escapan con barra invertida.
 */
public class PodcastDAO {

    /** An escape read back by unesc: \\, \|, \n or \r. */
    private static final Pattern ESCAPE = Pattern.compile("\\\\([\\\\|nr])");

    private final String filePath;
    /**
     * Set by initNextId to one above the largest stored id, or left at 1 when the file is missing;
     * save gives it to each new podcast and increments it.
     */
    private int nextId = 1;

    public PodcastDAO(String dataDir) {
        new File(dataDir).mkdirs();
        this.filePath = dataDir + File.separator + "podcasts.csv";
        initNextId();
    }

    private void initNextId() {
        for (Podcast p : findAll()) {
            if (p.getId() >= nextId) nextId = p.getId() + 1;
        }
    }

    public List<Podcast> findAll() {
        List<Podcast> list = new ArrayList<>();
        File f = new File(filePath);
        if (!f.exists()) return list;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) {
                // The header from writeAll starts with #, so it is skipped along with blank lines;
                // rows that parse rejects vanish silently.
                if (line.startsWith("#") || line.trim().isEmpty()) continue;
                Podcast p = parse(line);
                if (p != null) list.add(p);
            }
        } catch (IOException e) {
            // Only printed; the rows read before the error are still returned.
            System.err.println("PodcastDAO.findAll: " + e.getMessage());
        } finally {
            if (br != null) try { br.close(); } catch (IOException ignored) {}
        }
        return list;
    }

    public Podcast findById(int id) {
        for (Podcast p : findAll()) if (p.getId() == id) return p;
        return null;
    }

    /**
     * cat must not be null; a podcast with a null category never matches, and case is ignored, so
     * Tech matches tech.
     */
    public List<Podcast> findByCategory(String cat) {
        List<Podcast> list = new ArrayList<>();
        for (Podcast p : findAll()) {
            if (cat.equalsIgnoreCase(p.getCategory())) list.add(p);
        }
        return list;
    }

    public List<Podcast> search(String q) {
        List<Podcast> list = new ArrayList<>();
        // Substring match on title, author, category or description, ignoring case; a null q
        // throws.
        String ql = q.toLowerCase();
        for (Podcast p : findAll()) {
            if (contains(p.getTitle(), ql) || contains(p.getAuthor(), ql)
                    || contains(p.getCategory(), ql) || contains(p.getDescription(), ql)) {
                list.add(p);
            }
        }
        return list;
    }

    public Podcast save(Podcast p) {
        List<Podcast> all = findAll();
        // Id 0 means new: it takes nextId and is appended. Otherwise the row with the same id is
        // replaced; if none has it, the rows are rewritten as read.
        if (p.getId() == 0) {
            p.setId(nextId++);
            all.add(p);
        } else {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getId() == p.getId()) { all.set(i, p); break; }
            }
        }
        writeAll(all);
        return p;
    }

    public boolean delete(int id) {
        List<Podcast> all = findAll();
        // Stops at the first match from the end and writes only then; false means the id was
        // absent and the file untouched.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getId() == id) { all.remove(i); writeAll(all); return true; }
        }
        return false;
    }

    private void writeAll(List<Podcast> list) {
        PrintWriter pw = null;
        try {
            // Opening the stream empties the file, so the header and the given rows become its
            // whole content.
            pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8));
            pw.println("# id|title|author|description|category|language|feedUrl|subscribed");
            for (Podcast p : list) {
                pw.println(p.getId() + "|" + esc(p.getTitle()) + "|" + esc(p.getAuthor()) + "|"
                        + esc(p.getDescription()) + "|" + esc(p.getCategory()) + "|"
                        + esc(p.getLanguage()) + "|" + esc(p.getFeedUrl()) + "|" + p.isSubscribed());
            }
        } catch (IOException e) {
            System.err.println("PodcastDAO.writeAll: " + e.getMessage());
        } finally {
            if (pw != null) pw.close();
        }
    }

    private Podcast parse(String line) {
        try {
            // Only bars after an even number of backslashes separate fields, since esc writes a
            // backslash as \\ and a bar as \|. The -1 limit keeps a trailing empty field, so such
            // rows still count 8 parts.
            String[] p = line.split("\\|(?<=(?<!\\\\)(?:\\\\\\\\){0,1000}\\|)", -1);
            // A non-numeric id throws into the catch and drops the row; subscribed is true only
            // for the text true in any case.
            if (p.length < 8) return null;
            Podcast pod = new Podcast();
            pod.setId(Integer.parseInt(p[0].trim()));
            pod.setTitle(unesc(p[1]));
            pod.setAuthor(unesc(p[2]));
            pod.setDescription(unesc(p[3]));
            pod.setCategory(unesc(p[4]));
            pod.setLanguage(unesc(p[5]));
            pod.setFeedUrl(unesc(p[6]));
            pod.setSubscribed(Boolean.parseBoolean(p[7].trim()));
            return pod;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Backslash goes first, so the backslashes added for bars and line breaks are not doubled
     * again.
     */
    private String esc(String s) { if (s == null) return ""; return s.replace("\\", "\\\\").replace("|", "\\|").replace("\n", "\\n").replace("\r", "\\r"); }
    /**
     * The trim after unescaping strips outer whitespace, escaped line breaks at the ends included.
     */
    private String unesc(String s) {
        if (s == null) return "";
        // One pass, so the n of an escaped backslash followed by n stays a letter.
        return ESCAPE.matcher(s).replaceAll(m -> "n".equals(m.group(1)) ? "\n" : "r".equals(m.group(1)) ? "\r"
                : Matcher.quoteReplacement(m.group(1))).trim();
    }
    /**
     * A null field counts as no match instead of throwing.
     */
    private boolean contains(String field, String q) { return field != null && field.toLowerCase().contains(q); }
}
