/*
 * Holds a fixed, in-memory catalog of podcast and news feed entries and answers lookups over it. A
 * static initializer fills one shared list through add, once, when the class is first initialized;
 * after that no shown method writes to it, so every query sees the same entries in the same
 * insertion order. search narrows that list by country code, category, language, broadcaster
 * substring and a free-text query. getCountries, getCategories, getLanguages and getBroadcasters
 * build sorted, de-duplicated option lists headed by the wildcard labels that search treats as "no
 * filter". countryName turns a country code into a French display name, and totalCount and getAll
 * expose the raw list.
 */
package mirivo.rss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * All members are static, so callers reach the catalog through the class itself. Class
 * initialization runs the static block before any method body executes, which means the first call
 * of any kind builds every entry.
 */
public class PodcastCatalog {

    /**
     * Master list in insertion order. It is written only by add during static initialization. The
     * JVM's class-initialization lock makes those writes visible to any thread that later uses the
     * class, so the read-only methods below need no locking as long as nothing else writes to it.
     * The order kept here is the order of getAll and of every search result.
     */
    private static final List<PodcastCatalogEntry> ALL = new ArrayList<>();

    static {
        // ── France Info / France Inter / France Culture ──────────────────────
        add("France Inter","FR","Actualites","Francais","Le 7/9","https://radiofrance-podcast.net/podcast09/rss_14311.xml","La matinale de France Inter");
        // Each call passes broadcaster, country code, category, language, title, feed URL and
        // description, in that order. The country code should be one that countryName knows, or
        // the raw code is what a user sees. Category and language strings are compared whole by
        // search, so a new entry must reuse an existing spelling to be found under the same filter
        // option.
        add("France Inter","FR","Actualites","Francais","Le 18/20","https://radiofrance-podcast.net/podcast09/rss_14312.xml","Le journal du soir de France Inter");
        add("France Inter","FR","Culture","Francais","La Grande Table","https://radiofrance-podcast.net/podcast09/rss_13983.xml","Rencontres culturelles avec Olivia Gesbert");
        add("France Inter","FR","Societe","Francais","Par Jupiter !","https://radiofrance-podcast.net/podcast09/rss_14024.xml","Le grand entretien politique du dimanche");
        add("France Inter","FR","Sciences","Francais","La Methode scientifique","https://radiofrance-podcast.net/podcast09/rss_14497.xml","L'actualite des sciences");
        add("France Inter","FR","Histoire","Francais","Les Histoires de  l'Histoire","https://radiofrance-podcast.net/podcast09/rss_13403.xml","La petite histoire dans la grande");
        add("France Inter","FR","Humour","Francais","Le Billet de Charline Vanhoenacker","https://radiofrance-podcast.net/podcast09/rss_14257.xml","Le billet d'humeur matinal");
        add("France Inter","FR","Societe","Francais","Service Public","https://radiofrance-podcast.net/podcast09/rss_14155.xml","Les questions du quotidien");
        add("France Inter","FR","International","Francais","Affaires etrangeres","https://radiofrance-podcast.net/podcast09/rss_13555.xml","Geopolitique et relations internationales");

        add("France Culture","FR","Sciences","Francais","La Science, CQFD","https://radiofrance-podcast.net/podcast09/rss_14214.xml","Ce qui fut dit — la science expliquee");
        add("France Culture","FR","Philosophie","Francais","Les Chemins de la philosophie","https://radiofrance-podcast.net/podcast09/rss_13516.xml","Une heure pour explorer la philosophie");
        add("France Culture","FR","Histoire","Francais","Concordance des temps","https://radiofrance-podcast.net/podcast09/rss_13552.xml","L'histoire et le present avec Jean-Noel Jeanneney");
        add("France Culture","FR","Litterature","Francais","La Compagnie des auteurs","https://radiofrance-podcast.net/podcast09/rss_13553.xml","Les grands auteurs de la litterature");
        add("France Culture","FR","Societe","Francais","Du Grain a moudre","https://radiofrance-podcast.net/podcast09/rss_13390.xml","Le debat du soir");
        add("France Culture","FR","Arts","Francais","Le Cours de l'histoire","https://radiofrance-podcast.net/podcast09/rss_14381.xml","Histoire des arts et des civilisations");
        add("France Culture","FR","Religions","Francais","Les Racines du ciel","https://radiofrance-podcast.net/podcast09/rss_13554.xml","Religions et spiritualites dans le monde");
        add("France Culture","FR","Economie","Francais","L'Economie en questions","https://radiofrance-podcast.net/podcast09/rss_13396.xml","Comprendre l'economie contemporaine");

        add("France Info","FR","Actualites","Francais","Le journal de 8h","https://radiofrance-podcast.net/podcast09/rss_14312.xml","L'actualite du matin en 10 minutes");
        add("France Info","FR","Politique","Francais","L'interview politique","https://radiofrance-podcast.net/podcast09/rss_14381.xml","L'invite politique du matin");
        add("France Info","FR","Economie","Francais","Eco et vous","https://radiofrance-podcast.net/podcast09/rss_14493.xml","L'economie expliquee au quotidien");
        add("France Info","FR","Sante","Francais","Le vrai du faux sante","https://radiofrance-podcast.net/podcast09/rss_14501.xml","Demeler le vrai du faux en sante");

        add("RFI","FR","International","Francais","Journal en francais facile","https://www.rfi.fr/fr/podcasts/journal-en-francais-facile/","Les nouvelles internationales en francais simple");
        add("RFI","FR","Afrique","Francais","Afrique Midi","https://www.rfi.fr/fr/podcasts/afrique-midi/","L'actualite africaine de midi");
        add("RFI","FR","Geopolitique","Francais","Geopolitique","https://www.rfi.fr/fr/podcasts/geopolitique/","Analyse des relations internationales");
        add("RFI","FR","Culture","Francais","Couleurs tropicales","https://www.rfi.fr/fr/podcasts/couleurs-tropicales/","La musique du monde");
        add("RFI","FR","Sciences","Francais","Priorite sante","https://www.rfi.fr/fr/podcasts/priorite-sante/","Sante et medecine pour tous");

        add("France 24","FR","International","Francais","Le Journal Afrique","https://www.france24.com/fr/rss/afrique","L'actualite africaine par France 24");
        add("France 24","FR","Technologie","Francais","Tech 24","https://www.france24.com/fr/rss/tech-24","High-tech et innovations numeriques");
        add("France 24","FR","Economie","Francais","L'Entretien economique","https://www.france24.com/fr/rss/economy","Analyses economiques internationales");

        add("RTL","FR","Actualites","Francais","RTL Matin","https://podcast.rtl.fr/rtl-matin.xml","La matinale de RTL");
        add("RTL","FR","People","Francais","On refait la tele","https://podcast.rtl.fr/on-refait-la-tele.xml","L'actualite televisuelle");
        add("RTL","FR","Politique","Francais","L'heure des pros","https://podcast.rtl.fr/l-heure-des-pros.xml","Les grandes interviews politiques");
        add("RTL","FR","Justice","Francais","L'Avocat des medias","https://podcast.rtl.fr/avocat-medias.xml","Les affaires judiciaires decryptees");

        add("Europe 1","FR","Actualites","Francais","Europe 1 Matin","https://www.europe1.fr/rss/podcasts/europe-1-matin.xml","La matinale d'Europe 1");
        add("Europe 1","FR","Histoire","Francais","Au coeur de l'histoire","https://www.europe1.fr/rss/podcasts/au-coeur-de-l-histoire.xml","L'histoire racontee par Franck Ferrand");
        add("Europe 1","FR","Economie","Francais","La France bouge","https://www.europe1.fr/rss/podcasts/la-france-bouge.xml","Les entrepreneurs et innovateurs francais");
        add("Europe 1","FR","Politique","Francais","Europe Midi","https://www.europe1.fr/rss/podcasts/europe-midi.xml","L'interview du midi");

        add("BFM Business","FR","Economie","Francais","Les Experts BFM","https://rss.bfmtv.com/experts.xml","Analyses economiques et financieres");
        add("BFM Business","FR","Technologie","Francais","Tech & Co","https://rss.bfmtv.com/tech-co.xml","Innovation et technologie");
        add("BFM TV","FR","Actualites","Francais","BFM Story","https://rss.bfmtv.com/bfm-story.xml","Le magazine d'information du soir");
        add("BFM TV","FR","Sport","Francais","BFM Sport Club","https://rss.bfmtv.com/sport-club.xml","Toute l'actualite sportive");

        add("CNews","FR","Politique","Francais","Face a l'Info","https://rss.cnews.fr/face-a-info.xml","Le grand debat politique de CNews");
        add("CNews","FR","Actualites","Francais","L'heure des pros CNews","https://rss.cnews.fr/heure-des-pros.xml","Le debat d'actualite du matin");

        add("France 2","FR","Actualites","Francais","Le 20 heures","https://www.france.tv/rss/20h.xml","Le journal de 20h de France 2");
        add("Arte","FR","Culture","Francais","ARTE Radio","https://www.arteradio.com/rss.xml","Creations sonores et documentaires d'Arte Radio");
        add("Arte","FR","Documentaire","Francais","ARTE Regards","https://www.arte.tv/rss/regards.xml","Documentaires et reportages ARTE");

        // ── Presse ecrite FR ──────────────────────────────────────────────────
        add("Le Monde","FR","Actualites","Francais","L'heure du Monde","https://www.lemonde.fr/rss/une.xml","Le podcast quotidien du journal Le Monde");
        add("Le Monde","FR","Geopolitique","Francais","Le Monde - International","https://www.lemonde.fr/international/rss_full.xml","Les affaires du monde selon Le Monde");
        add("Le Monde","FR","Technologie","Francais","Pixels","https://www.lemonde.fr/pixels/rss_full.xml","Numerique et jeux video par Le Monde");
        add("Le Figaro","FR","Politique","Francais","Le Figaro - Politique","https://www.lefigaro.fr/rss/figaro_politique.xml","L'actualite politique vue par Le Figaro");
        add("Le Figaro","FR","Economie","Francais","Le Figaro - Economie","https://www.lefigaro.fr/rss/figaro_economie.xml","Economie et finance par Le Figaro");
        add("Liberation","FR","Societe","Francais","Liberation - A la une","https://www.liberation.fr/arc/outboundfeeds/rss/?outputType=xml","Les grands sujets de societe de Liberation");
        add("L'Express","FR","Actualites","Francais","L'Express - Podcast","https://www.lexpress.fr/rss/alaune.xml","Les grands entretiens de L'Express");
        add("Le Point","FR","Politique","Francais","Le Point - Politique","https://www.lepoint.fr/rss.xml","Analyses politiques du Point");
        add("L'Obs","FR","Societe","Francais","L'Obs - A la une","https://www.nouvelobs.com/rss.xml","L'actualite societale par L'Obs");
        add("Mediapart","FR","Enquetes","Francais","Les Grands Entretiens Mediapart","https://www.mediapart.fr/articles/rss","Journalisme d'investigation");
        add("20 Minutes","FR","Actualites","Francais","20 Minutes Podcast","https://www.20min.ch/rss/rss.tmpl?type=rubrik&get=4","L'info rapide et gratuite");
        add("Le Parisien","FR","Actualites","Francais","Le Parisien - A la une","https://feeds.leparisien.fr/leparisien/rss","L'actualite parisienne et nationale");
        add("Les Echos","FR","Economie","Francais","Les Echos du soir","https://www.lesechos.fr/rss/rss_une.xml","La finance et l'economie des Echos");
        add("Courrier International","FR","International","Francais","Courrier International","https://www.courrierinternational.com/feed/all/rss.xml","La presse etrangere traduite");
        add("Science & Vie","FR","Sciences","Francais","Science & Vie Podcast","https://www.science-et-vie.com/rss.xml","La science pour tous");
        add("Alternatives Economiques","FR","Economie","Francais","Alternatives Eco","https://www.alternatives-economiques.fr/rss.xml","Economie et societe");

        // ── Belgique ──────────────────────────────────────────────────────────
        add("RTBF La Premiere","BE","Actualites","Francais","Matin Premiere","https://www.rtbf.be/podcasts/rss/lapremiere/matin-premiere","La matinale de La Premiere");
        add("RTBF La Premiere","BE","Culture","Francais","Entrez sans frapper","https://www.rtbf.be/podcasts/rss/lapremiere/entrez-sans-frapper","Portraits et interviews culturels");
        add("RTBF Musiq3","BE","Musique","Francais","Musiq3 Concerts","https://www.rtbf.be/podcasts/rss/musiq3/concerts","Concerts et musique classique");
        add("RTBF Pure","BE","Societe","Francais","C'est vous qui le dites","https://www.rtbf.be/podcasts/rss/purefm/cvqld","Le forum des auditeurs");
        add("Le Soir",  "BE","Actualites","Francais","Le Soir Podcast","https://www.lesoir.be/rss/actualite.xml","L'actualite belge et internationale");
        add("La Libre", "BE","Politique","Francais","La Libre Belgique","https://www.lalibre.be/rss/a-la-une.xml","Politique et societe belge");

        // ── Suisse romande ────────────────────────────────────────────────────
        add("RTS La Premiere","CH","Actualites","Francais","Forum","https://www.rts.ch/la-1ere/programmes/forum/podcast/","Le grand debat d'actualite de la RTS");
        add("RTS La Premiere","CH","Culture","Francais","Versus-Penser","https://www.rts.ch/la-1ere/programmes/versus-penser/podcast/","Les grandes questions philosophiques");
        add("RTS Espace 2","CH","Musique","Francais","La Muzik","https://www.rts.ch/espace-2/emissions/podcast/","Musique classique et contemporaine");
        add("RTS","CH","Sciences","Francais","CQFD","https://www.rts.ch/la-1ere/programmes/cqfd/podcast/","La science expliquee");
        add("Le Temps","CH","Actualites","Francais","Le Temps Podcast","https://www.letemps.ch/rss","Le quotidien suisse de reference");
        add("24 Heures","CH","Actualites","Francais","24 Heures","https://www.24heures.ch/rss","L'info romande");

        // ── Canada ────────────────────────────────────────────────────────────
        add("Radio-Canada","CA","Actualites","Francais","Enquete","https://ici.radio-canada.ca/rss/5891","Les grandes enquetes journalistiques de Radio-Canada");
        add("Radio-Canada","CA","Societe","Francais","Aujourd'hui l'histoire","https://ici.radio-canada.ca/rss/5728","L'histoire canadienne et mondiale");
        add("Radio-Canada","CA","Sciences","Francais","Les Annees-Lumiere","https://ici.radio-canada.ca/rss/5729","Actualite scientifique");
        add("Radio-Canada","CA","Culture","Francais","Bande a part","https://ici.radio-canada.ca/rss/5724","La culture pop et les arts");
        add("Radio-Canada","CA","Politique","Francais","Decrypteurs","https://ici.radio-canada.ca/rss/5721","Verifier les faits et decrypter l'info");
        add("Le Devoir","CA","Actualites","Francais","Le Devoir Podcast","https://www.ledevoir.com/rss/une.xml","Le quotidien independant quebecois");
        add("La Presse","CA","Actualites","Francais","La Presse +","https://www.lapresse.ca/rss/nouvelles.xml","L'actualite quebecoise et canadienne");

        // ── Royaume-Uni ───────────────────────────────────────────────────────
        add("BBC Radio 4","UK","Actualites","Anglais","Today Programme","https://podcasts.files.bbci.co.uk/p02nq0gn.rss","The flagship morning news programme");
        add("BBC Radio 4","UK","Actualites","Anglais","The World Tonight","https://podcasts.files.bbci.co.uk/p02nrsjn.rss","In-depth analysis of world news");
        add("BBC Radio 4","UK","Sciences","Anglais","In Our Time: Science","https://podcasts.files.bbci.co.uk/p01gyd7j.rss","Melvyn Bragg explores scientific history");
        add("BBC Radio 4","UK","Histoire","Anglais","In Our Time: History","https://podcasts.files.bbci.co.uk/p01gvqlg.rss","Historical events and figures");
        add("BBC Radio 4","UK","Philosophie","Anglais","In Our Time: Philosophy","https://podcasts.files.bbci.co.uk/p01gyd7k.rss","Great philosophers and ideas");
        add("BBC Radio 4","UK","Culture","Anglais","Desert Island Discs","https://podcasts.files.bbci.co.uk/p004kln9.rss","Celebrity castaways choose their music");
        add("BBC Radio 4","UK","Comedies","Anglais","The Archers","https://podcasts.files.bbci.co.uk/p02jdf8b.rss","Britain's longest-running radio drama");
        add("BBC Radio 4","UK","Economie","Anglais","Money Box","https://podcasts.files.bbci.co.uk/p004t1hd.rss","Personal finance and economics");
        add("BBC Radio 4","UK","Societe","Anglais","Woman's Hour","https://podcasts.files.bbci.co.uk/p004t1hx.rss","Women's issues and culture");
        add("BBC Radio 4","UK","Sciences","Anglais","The Life Scientific","https://podcasts.files.bbci.co.uk/p00pcc42.rss","Scientists discuss their work");
        add("BBC Radio 4","UK","Technologie","Anglais","Tech Life","https://podcasts.files.bbci.co.uk/p002vsnb.rss","Technology stories from around the world");
        add("BBC World Service","UK","International","Anglais","The Why Factor","https://podcasts.files.bbci.co.uk/p004kln7.rss","Exploring fascinating customs and ideas");
        add("BBC World Service","UK","International","Anglais","Global News Podcast","https://podcasts.files.bbci.co.uk/p02nq0gn.rss","The world's biggest stories");
        add("BBC World Service","UK","Sciences","Anglais","CrowdScience","https://podcasts.files.bbci.co.uk/p04dkjrd.rss","Listener questions answered by scientists");
        add("BBC World Service","UK","Economie","Anglais","The Inquiry","https://podcasts.files.bbci.co.uk/p029399x.rss","Four questions exploring a global topic");
        add("BBC Radio 5 Live","UK","Sport","Anglais","5 Live Sport","https://podcasts.files.bbci.co.uk/p002vsnk.rss","Sports news and commentary");
        add("BBC Sounds","UK","Crimes","Anglais","Uncanny","https://podcasts.files.bbci.co.uk/p09ypvxn.rss","Mysteries and unexplained events");
        add("The Guardian","UK","Actualites","Anglais","Today in Focus","https://www.theguardian.com/news/series/todayinfocus/podcast.xml","The stories behind the headlines");
        add("The Guardian","UK","Politique","Anglais","Politics Weekly UK","https://www.theguardian.com/politics/series/politicsweeklyuk/podcast.xml","UK politics analysis");
        add("The Guardian","UK","Football","Anglais","Football Weekly","https://www.theguardian.com/football/series/footballweekly/podcast.xml","The funniest football podcast");
        add("The Economist","UK","Economie","Anglais","The Intelligence","https://rss.acast.com/theeconomistattheintell","The Economist's daily news podcast");
        add("The Economist","UK","Technologie","Anglais","Babbage: Science & Technology","https://rss.acast.com/theeconomist-babbage","Science and technology stories");
        add("The Times","UK","Actualites","Anglais","Stories of Our Times","https://www.thetimes.co.uk/podcasts/stories-of-our-times/rss.xml","In-depth reporting from The Times");
        add("The Financial Times","UK","Finance","Anglais","FT News Briefing","https://rss.acast.com/ft-news-briefing","Daily financial news from the FT");
        add("The Financial Times","UK","Economie","Anglais","Economics Show","https://rss.acast.com/ft-economics","Economic ideas that shape the world");
        add("The Independent","UK","Actualites","Anglais","The Independent Podcast","https://www.independent.co.uk/feeds/news/rss","News and comment");

        // ── Etats-Unis ────────────────────────────────────────────────────────
        add("NPR","US","Actualites","Anglais","NPR News Now","https://feeds.npr.org/500005/podcast.xml","5-minute news updates throughout the day");
        add("NPR","US","Actualites","Anglais","Morning Edition","https://feeds.npr.org/510318/podcast.xml","America's most listened-to morning news program");
        add("NPR","US","Sciences","Anglais","Short Wave","https://feeds.npr.org/510351/podcast.xml","New discoveries, everyday mysteries");
        add("NPR","US","Politique","Anglais","Politics Podcast","https://feeds.npr.org/510310/podcast.xml","Elections, policy, and government");
        add("NPR","US","Culture","Anglais","Pop Culture Happy Hour","https://feeds.npr.org/510282/podcast.xml","Movies, music, books, and TV");
        add("NPR","US","Histoire","Anglais","Throughline","https://feeds.npr.org/510333/podcast.xml","The history behind today's headlines");
        add("NPR","US","Technologie","Anglais","How I Built This","https://feeds.npr.org/510313/podcast.xml","Innovators, entrepreneurs, and idealists");
        add("NPR","US","Economie","Anglais","Planet Money","https://feeds.npr.org/510289/podcast.xml","The economy explained");
        add("NPR","US","Economie","Anglais","The Indicator from Planet Money","https://feeds.npr.org/510325/podcast.xml","A quick look at the day's business news");
        add("New York Times","US","Actualites","Anglais","The Daily","https://feeds.simplecast.com/54nAGcIl","The biggest stories of our time");
        add("New York Times","US","Politique","Anglais","The Run-Up","https://feeds.simplecast.com/y7Oe19Mm","Politics and power in America");
        add("New York Times","US","Culture","Anglais","Book Review Podcast","https://feeds.simplecast.com/kwBnHCXd","Books, authors, and literary culture");
        add("Washington Post","US","Actualites","Anglais","Post Reports","https://feeds.megaphone.fm/postreports","The Washington Post's daily news podcast");
        add("Washington Post","US","Technologie","Anglais","Tech Friend","https://feeds.megaphone.fm/techfriend","Practical tech advice");
        add("Wall Street Journal","US","Finance","Anglais","The Journal","https://feeds.megaphone.fm/WSJ1634423645","Money, business and power");
        add("Wall Street Journal","US","Economie","Anglais","Opinion: Free Expression","https://feeds.megaphone.fm/WSJopinion","WSJ's opinion editors discuss the news");
        add("CNN","US","Actualites","Anglais","CNN 5 Things","https://feeds.acast.com/public/shows/cnn5things","Five things you need to know today");
        add("CNN","US","Politique","Anglais","The Source with Kaitlan Collins","https://feeds.acast.com/public/shows/cnn-source","Political news and analysis");
        add("CBS News","US","Actualites","Anglais","CBS Morning News","https://feeds.megaphone.fm/cbsnews-morning","Morning briefing from CBS News");
        add("ABC News","US","Actualites","Anglais","Start Here","https://feeds.megaphone.fm/ABC9960818183","Six stories, 20 minutes");
        add("ABC News","US","Crimes","Anglais","20/20","https://feeds.megaphone.fm/2020podcast","Investigations and in-depth reports");
        add("PBS","US","Sciences","Anglais","Frontline","https://feeds.feedburner.com/frontlineworld","Investigative journalism");
        add("PBS","US","Histoire","Anglais","American Experience","https://www.pbs.org/wgbh/americanexperience/rss/","Stories of American history");
        add("Vox","US","Politique","Anglais","Today, Explained","https://feeds.megaphone.fm/VMP5705694065","News explainer podcast");
        add("Vox","US","Sciences","Anglais","Unexplainable","https://feeds.megaphone.fm/unexplainable","Science mysteries");
        add("Atlantic","US","Culture","Anglais","Radio Atlantic","https://feeds.megaphone.fm/radioatlantic","Ideas and analysis from The Atlantic");
        add("Slate","US","Politique","Anglais","Political Gabfest","https://feeds.megaphone.fm/gabfest","Political commentary with wit and insight");
        add("Slate","US","Technologie","Anglais","If Then","https://feeds.megaphone.fm/SLT9970473667","How tech shapes the future");
        add("ProPublica","US","Enquetes","Anglais","Breach","https://feeds.simplecast.com/xbSlCiSH","Investigative journalism exposing wrongdoing");

        // ── Allemagne ─────────────────────────────────────────────────────────
        add("ARD / Deutschlandfunk","DE","Actualites","Allemand","Nachrichten","https://www.deutschlandfunk.de/podcast-nachrichten.1257.de.podcast.xml","Aktuelle Nachrichten aus Deutschland und der Welt");
        add("ARD / Deutschlandfunk","DE","Sciences","Allemand","Forschung aktuell","https://www.deutschlandfunk.de/podcast-forschung-aktuell.709.de.podcast.xml","Wissenschaft und Technologie");
        add("ARD / Deutschlandfunk","DE","Politique","Allemand","Hintergrund","https://www.deutschlandfunk.de/podcast-hintergrund.1831.de.podcast.xml","Politische Hintergrundinformationen");
        add("ARD / WDR","DE","Crimes","Allemand","True Crime","https://www.wdr.de/radio/podcasts/true-crime.xml","Wahre Kriminalgeschichten");
        add("ARD / BR","DE","Sciences","Allemand","IQ - Wissenschaft und Forschung","https://www.br.de/radio/extra/iq-wissenschaft-und-forschung-podcast100.xml","Wissenschaft verstandlich erklart");
        add("ZDF","DE","Actualites","Allemand","ZDF heute","https://www.zdf.de/rss/zdf/nachrichten","Aktuelle Nachrichten des ZDF");
        add("Deutsche Welle","DE","International","Allemand","Nachrichten","https://rss.dw.com/xml/podcast_dwnachrichten_ger","Deutsche Welle Nachrichten");
        // Country and language are independent fields. Filtering by country "DE" and language
        // "Anglais" together keeps this entry and drops the German-language ones listed around it.
        add("Deutsche Welle","DE","International","Anglais","World in Progress","https://rss.dw.com/xml/podcast-world-in-progress-en","Global development and politics");
        add("Spiegel Online","DE","Actualites","Allemand","Der Tag","https://www.spiegel.de/services/rss/podcast-der-tag.xml","Die Nachrichten des Tages");
        add("Zeit Online","DE","Culture","Allemand","Was jetzt?","https://www.zeit.de/serie/was-jetzt/podcast-feed","Was bedeutet die Nachrichtenlage?");
        add("Suddeutsche Zeitung","DE","Actualites","Allemand","SZ Nachrichtenpodcast","https://www.sueddeutsche.de/podcast/nachrichtenpodcast.rss","Nachrichten und Hintergrunde");

        // ── Espagne ───────────────────────────────────────────────────────────
        add("RTVE Radio Nacional","ES","Actualites","Espagnol","Informativo 24 horas","https://api.rtve.es/api/programas/36022/audios.rss","Las noticias del dia en RNE");
        add("RTVE Radio Nacional","ES","Histoire","Espagnol","La Rosa de los Vientos","https://api.rtve.es/api/programas/36058/audios.rss","Misterios y fenomenos paranormales");
        add("Cadena SER","ES","Actualites","Espagnol","Hoy por Hoy","https://cadenaser.com/rss/cadenaser.com/hoy-por-hoy/","El programa de la manana");
        add("RNE","ES","Sciences","Espagnol","A Hombros de Gigantes","https://api.rtve.es/api/programas/36053/audios.rss","Ciencia y tecnologia");
        add("El Pais","ES","Actualites","Espagnol","El Pais - Lo mas escuchado","https://feeds.elpais.com/mrss-s/pages/ep/site/elpais.com/portada","Las noticias del dia segun El Pais");
        // The category values on this line and the next are spelled differently from the French
        // labels used elsewhere. getCategories therefore lists them as separate options, and a
        // category filter of "Politique" does not return the entry on this line.
        add("El Mundo","ES","Politica","Espagnol","El Mundo Podcast","https://www.elmundo.es/rss/portada.xml","Noticias de Espana y el mundo");
        add("El Confidencial","ES","Economia","Espagnol","Materia gris","https://www.elconfidencial.com/rss/espana.xml","Ideas y tendencias");

        // ── Italie ────────────────────────────────────────────────────────────
        add("RAI Radio 1","IT","Actualites","Italien","GR1 Notizie","https://www.raiplayradio.it/podcast/gr1notizie.xml","I telegiornali radio della RAI");
        add("RAI Radio 3","IT","Culture","Italien","Wikiradio","https://www.raiplayradio.it/podcast/wikiradio.xml","Cultura, storia e societa");
        add("RAI Radio 3","IT","Sciences","Italien","Radio3 Scienza","https://www.raiplayradio.it/podcast/radio3scienza.xml","La scienza raccontata da Radio3");
        add("Corriere della Sera","IT","Actualites","Italien","Corriere Daily","https://rss.corriere.it/rss/homepage.xml","Le notizie del Corriere della Sera");
        add("La Repubblica","IT","Actualites","Italien","Il Podcast di Repubblica","https://www.repubblica.it/rss/homepage/rss2.0.xml","Le grandi storie di Repubblica");

        // ── Portugal ──────────────────────────────────────────────────────────
        add("RTP Antena 1","PT","Actualites","Portugais","Jornal de Antena 1","https://www.rtp.pt/play/itunes/p1804","As noticias da Antena 1");
        add("Publico","PT","Actualites","Portugais","Publico Podcast","https://www.publico.pt/rss","As grandes historias do Publico");
        add("Jornal de Noticias","PT","Actualites","Portugais","JN Podcast","https://feeds.jn.pt/JN-Destaques","Noticias de Portugal e do mundo");

        // ── Pays-Bas ──────────────────────────────────────────────────────────
        add("NPO Radio 1","NL","Actualites","Neerlandais","NOS Nieuws","https://feeds.nos.nl/nosnieuwsalgemeen","Het nieuws van NOS Radio 1");
        add("NRC","NL","Actualites","Neerlandais","NRC Vandaag","https://www.nrc.nl/rss/","Het dagelijkse nieuws van NRC");
        add("De Volkskrant","NL","Actualites","Neerlandais","Vandaag","https://www.volkskrant.nl/rss.xml","Nieuws en achtergrond");

        // ── Suede ─────────────────────────────────────────────────────────────
        add("SVT / SR","SE","Actualites","Suedois","Ekot","https://api.sr.se/api/rss/pod/132","Sveriges Radios nyheter");
        add("SVT / SR","SE","Sciences","Suedois","Vetenskapens Varld","https://api.sr.se/api/rss/pod/2519","Vetenskap for alla");
        add("Aftonbladet","SE","Actualites","Suedois","Aftonbladet Nyheter","https://rss.aftonbladet.se/rss2/small/pages/sections/senastenytt/","Sveriges storsta nyheter");

        // ── Japon ─────────────────────────────────────────────────────────────
        add("NHK World","JP","International","Anglais","NHK World Radio Japan","https://www3.nhk.or.jp/rj/podcast/rss/english.xml","News and information from Japan for the world");
        add("NHK World","JP","Culture","Anglais","Japan Railway Journal","https://www3.nhk.or.jp/nhkworld/en/podcasts/rss/japanrailwayjournal.xml","Railways and travel in Japan");
        add("NHK","JP","Actualites","Japonais","NHK News","https://www3.nhk.or.jp/rss/news/cat0.xml","NHK no news podcast");

        // ── Inde ──────────────────────────────────────────────────────────────
        add("All India Radio","IN","International","Anglais","AIR Spotlight","https://feeds.feedburner.com/AllIndiaRadioNewsEnglish","India's national broadcaster news");
        add("The Hindu","IN","Actualites","Anglais","The Hindu Podcast","https://www.thehindu.com/news/?service=rss","India's newspaper of record");
        add("Times of India","IN","Actualites","Anglais","TOI Podcast","https://timesofindia.indiatimes.com/rssfeeds/1221656.cms","Breaking news from India");

        // ── Australie ─────────────────────────────────────────────────────────
        add("ABC Australia","AU","Actualites","Anglais","AM with Sabra Lane","https://www.abc.net.au/radio/podcasts/news/am/rss.xml","Australia's flagship morning news program");
        add("ABC Australia","AU","Sciences","Anglais","Catalyst","https://www.abc.net.au/tv/catalyst/podcast/vodcast.xml","Australian science and technology");
        add("ABC Australia","AU","Actualites","Anglais","The World Today","https://www.abc.net.au/radio/podcasts/news/worldtoday/rss.xml","News and features from around the world");
        add("Sydney Morning Herald","AU","Actualites","Anglais","The Morning Edition","https://www.smh.com.au/rss/feed.xml","Sydney's morning news briefing");

        // ── World / Multi-region ──────────────────────────────────────────────
        add("RT International","RU","International","Anglais","RT News","https://feeds.feedburner.com/rt_news","Russian state international news (English)");
        add("CGTN","CN","International","Anglais","CGTN News","https://news.cgtn.com/resource/rss/English.xml","China Global Television Network");
        add("Al Jazeera","QA","International","Anglais","The Take","https://www.aljazeera.com/podcasts/the-take.xml","Al Jazeera's in-depth news podcast");
        add("Al Jazeera","QA","Actualites","Anglais","Inside Story","https://www.aljazeera.com/podcasts/insidestory.xml","Analysis of global stories");
        add("Al Jazeera","QA","Economie","Anglais","Counting the Cost","https://www.aljazeera.com/podcasts/countingthecost.xml","Economic news and analysis");
        add("Times of Israel","IL","Actualites","Anglais","Daily Briefing","https://feeds.feedburner.com/TheTimesOfIsrael","News from Israel and the Middle East");
        // This entry is filed under country "SN" while the two entries after it use "FR". A
        // country filter of "FR" keeps those two and not this one, even though all three share the
        // category "Afrique".
        add("RFI Afrique","SN","Afrique","Francais","L'invite Afrique","https://www.rfi.fr/fr/podcasts/invite-afrique/","Les grands acteurs de l'actualite africaine");
        add("Africa 24","FR","Afrique","Francais","Le Grand Debat Afrique","https://www.africa24.com/rss.xml","Debats d'actualite africaine");
        add("Jeune Afrique","FR","Afrique","Francais","Jeune Afrique Podcast","https://www.jeuneafrique.com/feed/","L'actualite africaine par Jeune Afrique");

        // ── Audio editorial / independent ────────────────────────────────────
        add("The Ringer","US","Sport","Anglais","The Bill Simmons Podcast","https://feeds.simplecast.com/9GJAMDVb","Sports, pop culture and more");
        add("Wondery","US","Crimes","Anglais","Dr. Death","https://feeds.simplecast.com/dr-death","True crime podcast");
        add("Serial Productions","US","Enquetes","Anglais","Serial","https://feeds.serialpodcast.org/serialpodcast","One story, told week by week");
        add("This American Life","US","Societe","Anglais","This American Life","https://www.thisamericanlife.org/podcast/rss.xml","Weekly public radio program of personal stories");
        add("Radiolab","US","Sciences","Anglais","Radiolab","https://feeds.feedburner.com/radiolabtherealworld","Science and philosophy explorations");
        add("Freakonomics","US","Economie","Anglais","Freakonomics Radio","https://feeds.simplecast.com/Y8lFbOT4","Hidden side of everything");
        add("Harvard University","US","Education","Anglais","Harvard Business Review","https://feeds.harvardbusiness.org/harvardbusiness/ideacast","Management insights from HBR");
        add("MIT","US","Technologie","Anglais","MIT Technology Review","https://www.technologyreview.com/feed/","Technology from the world's smartest university");
        add("TED","US","Education","Anglais","TED Talks Daily","https://feeds.feedburner.com/tedtalks_audio","Hear the ideas of TED speakers");
        add("TED","US","Technologie","Anglais","TED Talks Technology","https://feeds.feedburner.com/TedtalksScience","Technology TED talks");
        add("Spotify / Gimlet","US","Enquetes","Anglais","Reply All","https://feeds.megaphone.fm/replyall","A show about the internet");
    }

    /**
     * Appends one entry with no validation and no uniqueness check. Two calls with the same values
     * produce two entries, and both count in totalCount and can appear in search results. The
     * method is private and only the static block calls it, which is what keeps ALL unchanged
     * after initialization.
     */
    private static void add(String broadcaster, String country, String category,
                             String language, String title, String feedUrl, String description) {
        // The constructor receives title and feedUrl before language, unlike add's own parameter
        // order. All three are Strings, so swapping them at either end would compile and would
        // store a URL where a language is expected.
        ALL.add(new PodcastCatalogEntry(broadcaster, country, category, title, feedUrl, language, description));
    }

    /**
     * Returns a read-only view backed by ALL, not a copy. Writes through it throw
     * UnsupportedOperationException, and because ALL is not changed after class initialization,
     * the view's contents stay fixed.
     */
    public static List<PodcastCatalogEntry> getAll() {
        return Collections.unmodifiableList(ALL);
    }

    /**
     * Every argument is optional. A null value, a blank value or the argument's wildcard label
     * turns that filter off, and an entry is kept only if it passes every filter still active.
     * With all arguments null the result holds every entry in catalog order.
     */
    public static List<PodcastCatalogEntry> search(String query, String country,
                                                    String category, String language, String broadcaster) {
        // A fresh mutable list on each call, so callers may sort or trim it without touching ALL.
        // It is empty, never null, when nothing matches.
        List<PodcastCatalogEntry> result = new ArrayList<>();
        // Only the query and the broadcaster are lowercased, because they are matched by substring
        // with contains, which is case-sensitive. toLowerCase here uses the default locale.
        // Example: "  SCIENCE " becomes "science".
        String q  = query       != null ? query.toLowerCase().trim() : "";
        // Country, category and language are only trimmed. They are later compared whole with
        // equalsIgnoreCase, so "fr" matches "FR" but "F" matches no entry.
        String co = country     != null ? country.trim()             : "";
        String ca = category    != null ? category.trim()            : "";
        String la = language    != null ? language.trim()            : "";
        String br = broadcaster != null ? broadcaster.toLowerCase().trim() : "";

        // Each entry goes through the cheap exact-field checks first. The query, which may scan
        // four strings, runs only for entries that survive them.
        for (PodcastCatalogEntry e : ALL) {
            // The wildcard labels tested here are the ones getCountries, getCategories and
            // getLanguages put at the head of their lists. A value picked from those lists
            // therefore turns the filter off. The equals test is exact, so the label must arrive
            // spelled and cased as those lists give it.
            if (!co.isEmpty() && !co.equals("Tous")      && !co.equalsIgnoreCase(e.getCountry()))     continue;
            if (!ca.isEmpty() && !ca.equals("Toutes")    && !ca.equalsIgnoreCase(e.getCategory()))    continue;
            if (!la.isEmpty() && !la.equals("Toutes")    && !la.equalsIgnoreCase(e.getLanguage()))    continue;
            // The wildcard is compared as "tous" because br was already lowercased, which is why
            // the "Tous" from getBroadcasters still turns this filter off. Any other value is
            // matched by substring against the lowercased broadcaster name. Example: "radio" keeps
            // every entry whose broadcaster contains Radio or RADIO anywhere.
            if (!br.isEmpty() && !br.equals("tous")      && !e.getBroadcaster().toLowerCase().contains(br)) continue;
            // The query needs to appear in only one of title, broadcaster, description or
            // category. Language, country code and feed URL are never searched. Example: "scien"
            // matches an entry whose category is Sciences even when its title and description
            // never use the word.
            if (!q.isEmpty()) {
                boolean match = e.getTitle().toLowerCase().contains(q)
                    || e.getBroadcaster().toLowerCase().contains(q)
                    || e.getDescription().toLowerCase().contains(q)
                    || e.getCategory().toLowerCase().contains(q);
                if (!match) continue;
            }
            // Entries are added in the order of the scan, so results keep catalog order rather
            // than any ranking by how well they matched.
            result.add(e);
        }
        return result;
    }

    /**
     * Builds the country filter options. Every entry's code is collected, repeats included,
     * sorted, and passed through a LinkedHashSet that drops repeats while keeping the sorted
     * order; then "Tous" is put first. With the catalog above this yields Tous, AU, BE, CA, CH,
     * CN, DE, ES, FR, IL, IN, IT, JP, NL, PT, QA, RU, SE, SN, UK, US. Each call builds a new list.
     */
    public static List<String> getCountries() {
        Set<String> set = new LinkedHashSet<>();
        List<String> sorted = new ArrayList<>();
        for (PodcastCatalogEntry e : ALL) sorted.add(e.getCountry());
        // The sort must run before the set is filled. LinkedHashSet keeps first-insertion order,
        // so adding unsorted codes would list them in catalog order instead. Natural String order
        // compares character codes, so uppercase sorts before lowercase and digits before letters.
        Collections.sort(sorted); set.addAll(sorted);
        // "Tous" is added outside the sort so it always stays at the head. It is the exact label
        // search treats as no country filter. countryName returns it unchanged, so the whole list
        // can be passed through countryName for display.
        List<String> list = new ArrayList<>(); list.add("Tous"); list.addAll(set);
        return list;
    }

    /**
     * Maps the country codes used in the catalog to French display names. Comparisons put the
     * constant first, so a null code returns null instead of throwing. Matching is exact and
     * case-sensitive: "fr" is returned as "fr", not "France".
     */
    public static String countryName(String code) {
        if ("FR".equals(code)) return "France";
        if ("BE".equals(code)) return "Belgique";
        if ("CH".equals(code)) return "Suisse";
        if ("CA".equals(code)) return "Canada";
        if ("UK".equals(code)) return "Royaume-Uni";
        if ("US".equals(code)) return "Etats-Unis";
        if ("DE".equals(code)) return "Allemagne";
        if ("ES".equals(code)) return "Espagne";
        if ("IT".equals(code)) return "Italie";
        if ("PT".equals(code)) return "Portugal";
        if ("NL".equals(code)) return "Pays-Bas";
        if ("SE".equals(code)) return "Suede";
        if ("JP".equals(code)) return "Japon";
        if ("IN".equals(code)) return "Inde";
        if ("AU".equals(code)) return "Australie";
        if ("RU".equals(code)) return "Russie";
        if ("CN".equals(code)) return "Chine";
        if ("QA".equals(code)) return "Qatar";
        if ("IL".equals(code)) return "Israel";
        if ("SN".equals(code)) return "Senegal";
        // Fallback for any input with no case above, such as "Tous" or a code added to the catalog
        // later. Example: "XX" comes back as "XX".
        return code;
    }

    /**
     * Same build as getCountries, applied to categories and headed by "Toutes". Each distinct
     * spelling becomes its own option. Because search compares categories whole, picking one
     * spelling never returns entries stored under another.
     */
    public static List<String> getCategories() {
        Set<String> set = new LinkedHashSet<>();
        List<String> sorted = new ArrayList<>();
        // Categories are sorted case-sensitively. A category added with a lowercase first letter
        // would sort after all the capitalized ones rather than among them.
        for (PodcastCatalogEntry e : ALL) sorted.add(e.getCategory());
        Collections.sort(sorted); set.addAll(sorted);
        List<String> list = new ArrayList<>(); list.add("Toutes"); list.addAll(set);
        return list;
    }

    /**
     * Same build, applied to languages and headed by "Toutes". With the catalog above this yields
     * Toutes, Allemand, Anglais, Espagnol, Francais, Italien, Japonais, Neerlandais, Portugais,
     * Suedois. The Japonais option exists only because one entry uses it; removing that entry
     * would remove the option.
     */
    public static List<String> getLanguages() {
        Set<String> set = new LinkedHashSet<>();
        List<String> sorted = new ArrayList<>();
        for (PodcastCatalogEntry e : ALL) sorted.add(e.getLanguage());
        Collections.sort(sorted); set.addAll(sorted);
        List<String> list = new ArrayList<>(); list.add("Toutes"); list.addAll(set);
        return list;
    }

    /**
     * Same build, applied to full broadcaster names and headed by "Tous". search matches
     * broadcasters by substring, so picking a name that is part of a longer name also keeps
     * entries of that longer name. Names starting with a digit sort before every lettered name.
     */
    public static List<String> getBroadcasters() {
        Set<String> set = new LinkedHashSet<>();
        List<String> sorted = new ArrayList<>();
        for (PodcastCatalogEntry e : ALL) sorted.add(e.getBroadcaster());
        Collections.sort(sorted); set.addAll(sorted);
        List<String> list = new ArrayList<>(); list.add("Tous"); list.addAll(set);
        return list;
    }

    /**
     * Counts every entry added, repeats included. It equals getAll().size() and the size of search
     * called with all arguments null.
     */
    public static int totalCount() { return ALL.size(); }
}
