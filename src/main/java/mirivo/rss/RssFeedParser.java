/*
 * Opens a feed URL and turns an RSS channel or an Atom feed into one Podcast and a list of
 * Episodes. The flow runs like this: open() fetches the stream with timeouts and an HTTP status
 * check, and a namespace-aware DOM parser builds the tree. The root element then picks the RSS or
 * the Atom branch. The helpers children, child, text and first read only direct child elements,
 * and a missing tag comes back as an empty string. episode() fills the fields both formats share,
 * while duration() and date() normalise durations and publication dates. Every member is static,
 * with no shared state.
 */
package mirivo.rss;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import mirivo.model.Episode;
import mirivo.model.Podcast;

/**
 * Lit un flux RSS 2.0 (avec ses balises iTunes) ou Atom et le convertit en Podcast + Episodes.
 * N'utilise que le JDK : java.net.URL (http, https, file) et le parseur DOM.
 * parse() ne leve jamais d'exception : un echec revient comme FeedResult avec un message.
 */
public class RssFeedParser {

    /**
     * Namespace of the iTunes tags read for the podcast author and category and for episode
     * duration, number and season; children() compares it with getNamespaceURI.
     */
    private static final String ITUNES = "http://www.itunes.com/dtds/podcast-1.0.dtd";
    /**
     * Atom elements are recognised only in this namespace, so a root named feed in any other
     * namespace is rejected.
     */
    private static final String ATOM   = "http://www.w3.org/2005/Atom";
    /** Connexion et lecture : au-dela, les dialogues affichent l'erreur au lieu d'attendre. */
    private static final int TIMEOUT_MS = 15000;

    /** Resultat d'une lecture : le podcast et ses episodes, ou un message d'erreur. */
    public static class FeedResult {
        /**
         * Podcast and episodes are set only on success; fail() leaves both null, so callers must
         * check isSuccess first.
         */
        private final Podcast       podcast;
        private final List<Episode> episodes;
        private final String        error;

        private FeedResult(Podcast podcast, List<Episode> episodes, String error) {
            this.podcast = podcast; this.episodes = episodes; this.error = error;
        }

        /**
         * Success depends only on error being null, never on the episode list, so a feed with no
         * items still succeeds with an empty list.
         */
        public boolean       isSuccess()   { return error == null; }
        public String        getError()    { return error; }
        public Podcast       getPodcast()  { return podcast; }
        public List<Episode> getEpisodes() { return episodes; }
    }

    public static FeedResult parse(String url) {
        try {
            // A null url throws NullPointerException here, which the last catch turns into an
            // unexpected-error result; a string with no known protocol gives
            // MalformedURLException.
            URL u = new URL(url.trim());
            Element root;
            // The stream closes as soon as the DOM is built, and everything after works on the
            // in-memory tree.
            try (InputStream in = open(u)) {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                // Needed because without namespace awareness getLocalName and getNamespaceURI
                // return null, and neither the rss/feed test nor the matching in children() would
                // succeed.
                f.setNamespaceAware(true);
                root = f.newDocumentBuilder().parse(in).getDocumentElement();
            }
            Podcast pod = new Podcast();
            List<Episode> eps = new ArrayList<>();
            // An rss root with no channel leaves ch null and falls through to the Atom test, which
            // then fails with the not-a-feed message.
            Element ch = "rss".equals(root.getLocalName()) ? child(root, null, "channel") : null;
            if (ch != null) {
                pod.setTitle(text(ch, null, "title"));
                // The iTunes author wins, and managingEditor is used only when that one is missing
                // or blank.
                pod.setAuthor(first(text(ch, ITUNES, "author"), text(ch, null, "managingEditor")));
                pod.setDescription(text(ch, null, "description"));
                Element cat = child(ch, ITUNES, "category");
                // getAttribute gives an empty string when the attribute is absent, so first()
                // falls back to the plain RSS category.
                pod.setCategory(first(cat != null ? cat.getAttribute("text") : "", text(ch, null, "category")));
                pod.setLanguage(text(ch, null, "language"));
                for (Element it : children(ch, null, "item")) {
                    Episode ep = episode(it, text(it, null, "title"), text(it, null, "description"),
                            date(text(it, null, "pubDate")));
                    Element enc = child(it, null, "enclosure");
                    // Without an enclosure, the audio URL stays as the Episode constructor left
                    // it.
                    if (enc != null) ep.setAudioUrl(enc.getAttribute("url"));
                    eps.add(ep);
                }
            } else if ("feed".equals(root.getLocalName()) && ATOM.equals(root.getNamespaceURI())) {
                pod.setTitle(text(root, ATOM, "title"));
                Element author = child(root, ATOM, "author");
                pod.setAuthor(author != null ? text(author, ATOM, "name") : "");
                pod.setDescription(text(root, ATOM, "subtitle"));
                Element cat = child(root, ATOM, "category");
                pod.setCategory(cat != null ? cat.getAttribute("term") : "");
                // Read by qualified name, so it returns an empty string when the root has no
                // xml:lang.
                pod.setLanguage(root.getAttribute("xml:lang"));
                for (Element en : children(root, ATOM, "entry")) {
                    Episode ep = episode(en, text(en, ATOM, "title"),
                            first(text(en, ATOM, "summary"), text(en, ATOM, "content")),
                            date(first(text(en, ATOM, "published"), text(en, ATOM, "updated"))));
                    // Each enclosure link overwrites the one before, so the last link with rel
                    // enclosure is kept.
                    for (Element link : children(en, ATOM, "link"))
                        if ("enclosure".equals(link.getAttribute("rel"))) ep.setAudioUrl(link.getAttribute("href"));
                    eps.add(ep);
                }
            } else {
                return fail("Ce document XML n'est ni un flux RSS ni un flux Atom.");
            }
            // Le test "podcast deja present" des dialogues compare l'URL saisie.
            pod.setFeedUrl(url.trim());
            return new FeedResult(pod, eps, null);
        } catch (MalformedURLException e) {
            return fail("URL invalide : " + e.getMessage());
        } catch (UnknownHostException e) {
            return fail("Hote introuvable : " + e.getMessage());
        } catch (SAXException e) {
            return fail("Le contenu recu n'est pas du XML valide (" + e.getMessage() + ")");
        } catch (IOException e) {
            return fail("Impossible de lire le flux : " + e.getMessage());
        } catch (Exception e) {
            return fail("Erreur inattendue : " + e);
        }
    }

    /**
     * The same timeout applies to connecting and to each read. For HTTP(S), getResponseCode sends
     * the request, and a status of 400 or above becomes an IOException, so error pages are never
     * parsed as feeds. file: URLs skip the status check.
     */
    private static InputStream open(URL u) throws IOException {
        URLConnection c = u.openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        c.setRequestProperty("User-Agent", "PodcastManager/1.0");
        if (c instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) c).getResponseCode();
            if (code >= 400) throw new IOException("erreur HTTP " + code);
        }
        return c.getInputStream();
    }

    /** Champs communs a un item RSS et a une entree Atom, dont les balises iTunes. */
    private static Episode episode(Element e, String title, String desc, String date) {
        // Both ids are 0, and the duration comes from itunes:duration, 0 when it is missing.
        Episode ep = new Episode(0, 0, title, desc, date, duration(text(e, ITUNES, "duration")), null);
        // A missing or non-numeric itunes:episode makes parseInt throw, and the episode number
        // keeps its default.
        try { ep.setEpisodeNumber(Integer.parseInt(text(e, ITUNES, "episode"))); }
        catch (NumberFormatException ignored) {}
        ep.setSeason(text(e, ITUNES, "season"));
        return ep;
    }

    /** "3600", "45:30" ou "1:02:03" en secondes ; 0 si illisible. */
    private static int duration(String s) {
        // Each colon-separated part multiplies the running total by 60 before adding. So 1:02:03
        // gives (1*60+2)*60+3 = 3723 and 45:30 gives 2730. A non-numeric part, such as a decimal,
        // makes the whole value 0.
        if (s.isEmpty()) return 0;
        int total = 0;
        try {
            for (String part : s.split(":")) total = total * 60 + Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    /** Date RFC 822 (RSS) ou ISO 8601 (Atom) en yyyy-MM-dd ; vide si illisible. */
    private static String date(String s) {
        if (s.isEmpty()) return "";
        // An ISO 8601 value keeps its first ten characters as they are, with no zone conversion.
        if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) return s.substring(0, 10);
        // RFC 1123 is tried first, and the second pattern accepts zone names and missing seconds.
        // Each failure is swallowed and the next pattern tried. The date kept is the local date in
        // the feed's own zone.
        for (DateTimeFormatter f : new DateTimeFormatter[] { DateTimeFormatter.RFC_1123_DATE_TIME,
                DateTimeFormatter.ofPattern("EEE, d MMM yyyy HH:mm[:ss] zzz", Locale.ENGLISH) }) {
            try { return ZonedDateTime.parse(s, f).toLocalDate().toString(); }
            catch (Exception ignored) {}
        }
        return "";
    }

    /**
     * Scans only direct children, matching local name and namespace exactly. ns null matches
     * elements with no namespace, so a plain RSS tag never matches a namespaced element of the
     * same name.
     */
    private static List<Element> children(Element parent, String ns, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && name.equals(n.getLocalName()) && Objects.equals(ns, n.getNamespaceURI()))
                list.add((Element) n);
        return list;
    }

    private static Element child(Element parent, String ns, String name) {
        List<Element> list = children(parent, ns, name);
        // First match in document order, or null.
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Element parent, String ns, String name) {
        Element e = child(parent, ns, name);
        // A missing element gives an empty string, never null, which lets first(), date() and
        // duration() test isEmpty directly.
        return e != null ? e.getTextContent().trim() : "";
    }

    /**
     * Returns b whenever a is empty, even if b is empty too; a must not be null.
     */
    private static String first(String a, String b) { return !a.isEmpty() ? a : b; }

    private static FeedResult fail(String msg) { return new FeedResult(null, null, msg); }
}
