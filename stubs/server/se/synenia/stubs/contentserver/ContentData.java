// Stand-in for the content server (not part of the app): the content it serves, read from its own
// data folder (data/content.json and the schema and template files beside it), and the answers
// built from it: issue lists, issue and article JSON, search, access rules, users and media.
package se.synenia.stubs.contentserver;

import static se.synenia.stubs.contentserver.Json.obj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
final class ContentData {

    /** One file the server can hand out under media/get, made when first asked for. */
    static final class MediaItem {
        final String id;
        final String kind;
        final String mime;
        final String issueUid;
        final int width;
        final int height;
        final String colour;
        final String word;
        byte[] bytes;

        MediaItem(String id, String kind, String mime, String issueUid, int width, int height, String colour, String word) {
            this.id = id;
            this.kind = kind;
            this.mime = mime;
            this.issueUid = issueUid;
            this.width = width;
            this.height = height;
            this.colour = colour;
            this.word = word;
        }
    }

    /** Why a request for an issue is refused; null means allowed. */
    enum Denial { LOGIN_REQUIRED, SUBSCRIPTION_REQUIRED, TRIAL_EXPIRED }

    static final int PAGE_WIDTH = 600;
    static final int PAGE_HEIGHT = 800;

    final LocalDate today = LocalDate.now();
    final Map<String, Object> root;
    final Map<Integer, Map<String, Object>> titles = new LinkedHashMap<>();
    final List<Map<String, Object>> issues = new ArrayList<>();
    final Map<String, Map<String, Object>> issueByUid = new HashMap<>();
    final Map<Integer, Map<String, Object>> articleById = new HashMap<>();
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, MediaItem> media = new ConcurrentHashMap<>();
    final Map<String, byte[]> schemas = new LinkedHashMap<>();
    final List<Map<String, Object>> templates = new ArrayList<>();
    /** Favourites of signed-in users (by username) and of devices without a user (by device id). */
    final Map<String, Set<Integer>> favorites = new ConcurrentHashMap<>();
    final Map<String, Set<Integer>> deviceFavorites = new ConcurrentHashMap<>();

    ContentData() {
        root = (Map<String, Object>) Json.parse(new String(resource("content.json"), StandardCharsets.UTF_8));
        for (Map<String, Object> t : list(root, "titles")) titles.put(integer(t, "id"), t);
        for (Map<String, Object> i : list(root, "issues")) {
            i.put("date", today.minusDays(integer(i, "days_ago")));
            issues.add(i);
            issueByUid.put((String) i.get("uid"), i);
        }
        issues.sort(Comparator.comparing((Map<String, Object> i) -> (LocalDate) i.get("date")).reversed());
        for (Map<String, Object> i : issues) {
            Map<String, Object> title = titles.get(integer(i, "title_id"));
            String uid = (String) i.get("uid");
            register("cover:" + uid, "cover", "image/jpeg", null, 300, 400, (String) title.get("color"),
                    ((String) title.get("name")).split(" ")[0].toUpperCase(Locale.ROOT));
            for (int p = 1; p <= pageCount(i); p++) {
                register("page:" + uid + ":" + p, Boolean.TRUE.equals(i.get("pdf")) ? "pdf-page" : "page", "image/jpeg", uid,
                        PAGE_WIDTH, PAGE_HEIGHT, (String) title.get("color"), "PAGE " + p);
            }
            for (Map<String, Object> a : list(i, "articles")) {
                a.put("issue_uid", uid);
                articleById.put(integer(a, "id"), a);
                if (Boolean.TRUE.equals(a.get("image"))) {
                    register("image:" + a.get("id"), "image", "image/jpeg", uid, 800, 500, "#6d6d6d", "PHOTO");
                }
                if (a.get("audio") != null) {
                    register("audio:" + a.get("id"), "audio", "audio/wav", uid, 0, 0, null, null);
                }
                for (int n = 1; n <= list(a, "gallery").size(); n++) {
                    register("gallery:" + a.get("id") + ":" + n, "image", "image/jpeg", uid, 800, 500, "#5d4037", "PHOTO " + n);
                }
            }
        }
        for (Map<String, Object> u : list(root, "users")) {
            users.put((String) u.get("username"), u);
            favorites.put((String) u.get("username"), new LinkedHashSet<>((List<Integer>) u.get("favorites")));
        }
        for (Object s : (List<Object>) root.get("schemas")) schemas.put((String) s, resource("schemas/" + s + ".json"));
        for (Map<String, Object> t : list(root, "templates")) {
            byte[] zip = zip(t);
            t.put("zip", zip);
            t.put("checksum", md5(zip));
            templates.add(t);
        }
        for (Map<String, Object> part : list((Map<String, Object>) ((Map<String, Object>) root.get("start_page")).get("layout"), "parts")) {
            if ("banner".equals(part.get("component"))) {
                for (Map<String, Object> img : list((Map<String, Object>) part.get("params"), "images")) {
                    String src = (String) img.get("src");
                    boolean wide = src.endsWith("wide");
                    MediaItem item = new MediaItem("startpagefile_" + src, "banner", "image/jpeg", null, wide ? 1200 : 600, 300, "#2e7d32", "SPRING");
                    media.put(item.id, item);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------- loading

    static byte[] resource(String name) {
        try (InputStream in = ContentData.class.getResourceAsStream("data/" + name)) {
            if (in == null) throw new IllegalStateException("missing data file " + name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] zip(Map<String, Object> template) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (Object f : (List<Object>) template.get("files")) {
                z.putNextEntry(new ZipEntry((String) f));
                z.write(resource("templates/" + template.get("name") + "/" + f));
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private void register(String key, String kind, String mime, String issueUid, int w, int h, String colour, String word) {
        String id = md5(key.getBytes(StandardCharsets.UTF_8));
        media.put(id, new MediaItem(id, kind, mime, issueUid, w, h, colour, word));
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String mediaId(String key) {
        return md5(key.getBytes(StandardCharsets.UTF_8));
    }

    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    static int integer(Map<String, Object> m, String key) {
        return ((Number) m.get(key)).intValue();
    }

    // ---------------------------------------------------------------------------------- media

    /** The bytes of a media item; pages of a PDF issue are PDFs when the client accepts them. */
    byte[] mediaBytes(MediaItem item, int width, boolean pdf) {
        switch (item.kind) {
            case "audio":
                return Placeholders.wav(2);
            case "pdf-page":
                if (pdf) return Placeholders.pdf(item.width, item.height, item.colour, item.word);
                // fall through: JPEG when PDF is not accepted
            default:
                int w = width > 0 && width < item.width ? width : item.width;
                int h = Math.max(1, item.height * w / item.width);
                return Placeholders.image(w, h, item.colour, item.word, "jpeg");
        }
    }

    Map<String, Object> mediaTo(String id) {
        return obj("checksum", id, "thumbnail_url", "", "url", "");
    }

    /** The media JSON inside issue.json and articles: the domain Media keys. */
    Map<String, Object> mediaJson(String id) {
        MediaItem m = media.get(id);
        return obj("id", id, "checksum", id, "type", m.kind.equals("pdf-page") ? "application/pdf" : m.mime,
                "size", 0, "width", m.width, "height", m.height, "thumbnail_id", id, "url", "", "thumbnail_url", "");
    }

    // ---------------------------------------------------------------------------------- issues

    int pageCount(Map<String, Object> issue) {
        return integer(titles.get(integer(issue, "title_id")), "pages_per_issue");
    }

    String lastModified(Map<String, Object> issue) {
        return issue.get("date") + "T04:00:00Z";
    }

    /** Issues this issue is inserted in (for an insert) as summaries. */
    List<Map<String, Object>> mainIssuesOf(Map<String, Object> insert) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : issues) {
            if (i.get("inserts") != null && ((List<Object>) i.get("inserts")).contains(insert.get("uid"))) out.add(summary(i));
        }
        return out;
    }

    List<Map<String, Object>> insertsOf(Map<String, Object> issue) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (issue.get("inserts") != null) {
            for (Object uid : (List<Object>) issue.get("inserts")) out.add(issueByUid.get(uid));
        }
        return out;
    }

    Map<String, Object> summary(Map<String, Object> i) {
        return obj("title_id", i.get("title_id"), "issue_id", i.get("uid"), "issue_uid", i.get("uid"), "issue_name", issueName(i),
                "publication_date", i.get("date").toString(), "thumbnail", mediaTo(mediaId("cover:" + i.get("uid"))));
    }

    String issueName(Map<String, Object> i) {
        return titles.get(integer(i, "title_id")).get("name") + " " + i.get("date");
    }

    /** IssueTO, the entry of every issue list. */
    Map<String, Object> issueTo(Map<String, Object> i) {
        String cover = mediaId("cover:" + i.get("uid"));
        List<Map<String, Object>> inserts = new ArrayList<>();
        for (Map<String, Object> ins : insertsOf(i)) inserts.add(summary(ins));
        return obj("uid", i.get("uid"), "id", i.get("id"), "title_id", i.get("title_id"), "name", issueName(i),
                "slug", titles.get(integer(i, "title_id")).get("slug") + "-" + i.get("date"),
                "publication_date", i.get("date").toString(), "thumbnail", mediaTo(cover),
                "parts", List.of(obj("id", partId(i), "name", titles.get(integer(i, "title_id")).get("name"), "thumbnail", mediaTo(cover))),
                "main_issues", mainIssuesOf(i), "insert_issues", inserts, "last_modified", lastModified(i));
    }

    Map<String, Object> issueList(List<Map<String, Object>> list, int total) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : list) out.add(issueTo(i));
        return obj("total_count", total, "issues", out);
    }

    List<Map<String, Object>> issuesOf(Set<Integer> titleIds, LocalDate from, LocalDate to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : issues) {
            LocalDate d = (LocalDate) i.get("date");
            if ((titleIds.isEmpty() || titleIds.contains(integer(i, "title_id")))
                    && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) out.add(i);
        }
        return out;
    }

    /** Backflashes: for each offset the newest issue of the title published on or before today minus the offset. */
    List<Map<String, Object>> backflashes(int titleId, List<Period> offsets) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Period p : offsets) {
            LocalDate at = today.minus(p);
            for (Map<String, Object> i : issuesOf(Set.of(titleId), null, at)) {
                if (!out.contains(i)) out.add(i);
                break;
            }
        }
        return out;
    }

    /** Reads "P1Y", "1y", "year:1", "12m", "30d" and "2w" (the app's Duration format is not in the tree). */
    static Period period(String s) {
        s = s.trim();
        if (s.startsWith("P") || s.startsWith("p")) return Period.parse(s.toUpperCase(Locale.ROOT));
        String unit;
        int n;
        if (s.contains(":")) {
            unit = s.substring(0, s.indexOf(':'));
            n = Integer.parseInt(s.substring(s.indexOf(':') + 1));
        } else {
            int k = 0;
            while (k < s.length() && (Character.isDigit(s.charAt(k)) || s.charAt(k) == '-')) k++;
            n = Integer.parseInt(s.substring(0, k));
            unit = s.substring(k);
        }
        switch (unit.toLowerCase(Locale.ROOT)) {
            case "y": case "year": case "years": return Period.ofYears(n);
            case "m": case "month": case "months": return Period.ofMonths(n);
            case "w": case "week": case "weeks": return Period.ofWeeks(n);
            default: return Period.ofDays(n);
        }
    }

    int partId(Map<String, Object> i) {
        return integer(i, "id") * 10 + 1;
    }

    boolean isHtml(Map<String, Object> issue) {
        return "html".equals(titles.get(integer(issue, "title_id")).get("default_view"));
    }

    List<List<Integer>> spreads(Map<String, Object> issue) {
        List<List<Integer>> out = new ArrayList<>();
        int n = pageCount(issue);
        out.add(List.of(1));
        for (int p = 2; p <= n; p += 2) out.add(p + 1 <= n ? List.of(p, p + 1) : List.of(p));
        return out;
    }

    int spreadNo(Map<String, Object> issue, int page) {
        return page / 2 + 1;
    }

    int spreadId(Map<String, Object> issue, int page) {
        return integer(issue, "id") * 100 + spreadNo(issue, page);
    }

    /** Box of an article on its page, as fractions of the page: articles on one page share its height. */
    Map<String, Object> box(Map<String, Object> article) {
        Map<String, Object> issue = issueByUid.get(article.get("issue_uid"));
        int page = integer(article, "page");
        List<Map<String, Object>> onPage = new ArrayList<>();
        for (Map<String, Object> a : list(issue, "articles")) if (integer(a, "page") == page) onPage.add(a);
        int k = onPage.indexOf(article);
        double h = 80.0 / onPage.size();
        return obj("article_id", article.get("id"), "left", 5.0, "top", 10 + k * h, "width", 90.0, "height", h - 2);
    }

    int sectionId(Map<String, Object> issue, String section) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> a : list(issue, "articles")) if (!names.contains(a.get("section"))) names.add((String) a.get("section"));
        return integer(issue, "id") * 10 + 1 + names.indexOf(section);
    }

    Map<String, Object> templateOf(int titleId) {
        for (Map<String, Object> t : templates) if (integer(t, "title_id") == titleId) return t;
        return null;
    }

    Map<String, Object> templateInfo(Map<String, Object> t) {
        return obj("id", t.get("id"), "name", t.get("name"), "checksum", t.get("checksum"),
                "last_modified", today.minusDays(integer(t, "days_ago")) + "T00:00:00Z");
    }

    /** The issue JSON answered by Issue.get and put as issue.json into bundles. */
    Map<String, Object> issueJson(Map<String, Object> issue) {
        String uid = (String) issue.get("uid");
        int titleId = integer(issue, "title_id");
        Map<String, Object> title = titles.get(titleId);
        boolean html = isHtml(issue);
        List<Map<String, Object>> articles = list(issue, "articles");

        List<Map<String, Object>> spreadJson = new ArrayList<>();
        for (List<Integer> pages : spreads(issue)) {
            List<Map<String, Object>> pageJson = new ArrayList<>();
            for (int p : pages) {
                List<Map<String, Object>> boxes = new ArrayList<>();
                for (Map<String, Object> a : articles) if (integer(a, "page") == p) boxes.add(box(a));
                // Link boxes of the page: an address (web or mail) in place of an article.
                for (Map<String, Object> l : list(issue, "links")) if (integer(l, "page") == p) boxes.add(obj("url", l.get("url"),
                        "left", l.get("left"), "top", l.get("top"), "width", l.get("width"), "height", l.get("height")));
                pageJson.add(obj("page_number", p, "width", PAGE_WIDTH, "height", PAGE_HEIGHT,
                        "image_media", mediaJson(mediaId("page:" + uid + ":" + p)), "boxes", boxes));
            }
            int first = pages.get(0);
            int last = pages.get(pages.size() - 1);
            spreadJson.add(obj("id", spreadId(issue, first), "spread_no", spreadNo(issue, first), "part_id", partId(issue), "part", title.get("name"),
                    "left_page", first == 1 ? null : (Integer) first,
                    "right_page", first == 1 ? (Integer) 1 : pages.size() > 1 ? (Integer) last : null,
                    "first_page_number", first, "last_page_number", last, "pages", pageJson));
        }

        List<Map<String, Object>> sections = new ArrayList<>();
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            int sid = sectionId(issue, (String) a.get("section"));
            Map<String, Object> section = null;
            for (Map<String, Object> s : sections) if (integer(s, "id") == sid) section = s;
            if (section == null) {
                section = obj("id", sid, "name", a.get("section"), "slug", ((String) a.get("section")).toLowerCase(Locale.ROOT),
                        "part_id", partId(issue), "article_ids", new ArrayList<>());
                sections.add(section);
            }
            ((List<Object>) section.get("article_ids")).add(a.get("id"));
            infos.add(obj("id", a.get("id"), "section_id", sid, "part_id", partId(issue),
                    "page_format_type", html ? "MUSTACHE_TEMPLATE" : "PRENLY_DOCUMENT",
                    "template_name", html ? templateOf(titleId).get("name") : null,
                    "document_schema", html ? null : "article-v1", "type", "article", "parent_article_id", null,
                    "page_no", a.get("page"), "spread_no", spreadNo(issue, integer(a, "page")),
                    "spread_id", spreadId(issue, integer(a, "page")),
                    "has_audio", a.get("audio") != null, "last_modified", lastModified(issue)));
            infos.get(infos.size() - 1).put("headline", a.get("headline"));
        }

        List<Map<String, Object>> templateList = new ArrayList<>();
        if (html) {
            Map<String, Object> t = templateOf(titleId);
            templateList.add(obj("name", t.get("name"), "checksum", t.get("checksum")));
        }
        List<Map<String, Object>> inserts = new ArrayList<>();
        for (Map<String, Object> ins : insertsOf(issue)) inserts.add(summary(ins));
        String cover = mediaId("cover:" + uid);
        return obj("id", uid, "uid", uid, "number", issue.get("id"), "title_id", titleId, "name", issueName(issue),
                "publication_date", issue.get("date").toString(), "last_modified", lastModified(issue),
                "default_view", title.get("default_view"), "is_shareable", Boolean.TRUE.equals(title.get("spread_sharing")),
                "thumbnail", mediaJson(cover),
                "parts", List.of(obj("id", partId(issue), "name", title.get("name"), "thumbnail", mediaJson(cover),
                        "first_spread_id", spreadId(issue, 1), "first_article_id", articles.isEmpty() ? null : articles.get(0).get("id"))),
                "sections", sections, "replica_spreads", spreadJson, "articles_info", infos,
                "templates", templateList, "insert_issues", inserts, "main_issues", mainIssuesOf(issue));
    }

    /** The article JSON (ArticleTO keys) answered by Article.get and put as articles.json into bundles. */
    Map<String, Object> articleJson(Map<String, Object> a, boolean withDocument) {
        Map<String, Object> issue = issueByUid.get(a.get("issue_uid"));
        boolean html = isHtml(issue);
        List<String> body = (List<String>) a.get("body");
        String imageId = a.get("image") != null ? mediaId("image:" + a.get("id")) : null;
        StringBuilder content = new StringBuilder();
        for (String p : body) content.append("<p>").append(p).append("</p>");
        String section = (String) a.get("section");
        Map<String, Object> out = obj("id", a.get("id"), "title_id", issue.get("title_id"), "issue_uid", issue.get("uid"),
                "slug", ((String) a.get("headline")).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"),
                "name", a.get("headline"), "title", a.get("headline"), "type", "article", "sub_type", null,
                "category", section.toLowerCase(Locale.ROOT), "category_name", section, "section_slug", section.toLowerCase(Locale.ROOT),
                "lead", a.get("lead"), "content", content.toString(), "authors", List.of(a.get("author")),
                "page_no", a.get("page"), "spread_no", spreadNo(issue, integer(a, "page")),
                "article_version_id", integer(a, "id") * 10 + 1, "external_id", "ext-" + a.get("id"),
                "parent_article_id", null, "linked_article_id", null, "last_modified", lastModified(issue),
                "media", imageId == null ? List.of() : List.of(mediaJson(imageId)), "videos", List.of());
        if (a.get("gallery") != null) {
            List<Object> media = new ArrayList<>((List<Object>) out.get("media"));
            for (int n = 1; n <= ((List<Object>) a.get("gallery")).size(); n++) media.add(mediaJson(mediaId("gallery:" + a.get("id") + ":" + n)));
            out.put("media", media);
        }
        if (a.get("audio") != null) out.put("audio", obj("duration", 2, "filesize", Placeholders.wav(2).length));
        if (html) {
            out.put("template", templateOf(integer(issue, "title_id")).get("name"));
            out.put("template_data", obj("section", section, "headline", a.get("headline"), "lead", a.get("lead"),
                    "author", a.get("author"), "paragraphs", body, "image", imageId));
        } else {
            out.put("document_format", "prenly-document");
            out.put("document_schema", "article-v1");
            if (withDocument) {
                List<Object> fragments = new ArrayList<>();
                fragments.add(obj("fragment", "text", "type", "headline", "data", obj("text", a.get("headline"))));
                fragments.add(obj("fragment", "text", "type", "lead", "data", obj("text", a.get("lead"))));
                fragments.add(obj("fragment", "paragraph", "type", "byline", "data", obj("text", "By " + a.get("author"))));
                if (imageId != null) fragments.add(obj("fragment", "reference", "type", "image", "data", obj("reference", imageId)));
                if (a.get("gallery") != null) fragments.add(gallery(a));
                for (String p : body) fragments.add(obj("fragment", "paragraph", "type", "body", "data", obj("text", p)));
                out.put("document", obj("fragments", fragments));
            }
        }
        return out;
    }

    /** A media container of the article's gallery: one image container (image and caption) for each caption. */
    Map<String, Object> gallery(Map<String, Object> a) {
        List<Object> images = new ArrayList<>();
        List<String> captions = (List<String>) a.get("gallery");
        for (int n = 1; n <= captions.size(); n++) {
            images.add(obj("fragment", "container", "type", "image", "fragments", List.of(
                    obj("fragment", "reference", "type", "image", "data", obj("reference", mediaId("gallery:" + a.get("id") + ":" + n))),
                    obj("fragment", "paragraph", "type", "caption", "data", obj("text", captions.get(n - 1))))));
        }
        return obj("fragment", "container", "type", "media", "meta", obj("presentation", obj("display", "default")), "fragments", images);
    }

    List<Map<String, Object>> articlesJson(Map<String, Object> issue, boolean withDocument) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : list(issue, "articles")) out.add(articleJson(a, withDocument));
        return out;
    }

    // ---------------------------------------------------------------------------------- access

    /** Who may read an issue: "free", "login" (any user), "subscription", "trial" (subscribers, or a trial that has not ended). */
    Denial denial(Map<String, Object> issue, Map<String, Object> user, boolean checkTrialEnd) {
        String access = (String) issue.get("access");
        if ("free".equals(access)) return null;
        if (user == null) return Denial.LOGIN_REQUIRED;
        if ("login".equals(access)) return null;
        int titleId = integer(issue, "title_id");
        List<Integer> subs = (List<Integer>) user.get("subscriptions");
        if (subs.contains(titleId)) return null;
        if ("trial".equals(access)) {
            for (Map<String, Object> t : list(user, "trials")) {
                if (integer(t, "title_id") == titleId) {
                    // The access check only sees that a trial exists; the content calls check its end.
                    if (!checkTrialEnd) return null;
                    return today.minusDays(integer(t, "ended_days_ago")).isBefore(today) ? Denial.TRIAL_EXPIRED : null;
                }
            }
        }
        return Denial.SUBSCRIPTION_REQUIRED;
    }

    // ---------------------------------------------------------------------------------- search

    /** Archive search: every article whose headline, lead and body hold all the words, and its page in titles read as pages. */
    List<Map<String, Object>> search(Set<Integer> titleIds, String text, LocalDate from, LocalDate to) {
        String[] words = text == null ? new String[0] : text.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> issue : issuesOf(titleIds, from, to)) {
            for (Map<String, Object> a : list(issue, "articles")) {
                String all = (a.get("headline") + " " + a.get("lead") + " " + String.join(" ", (List<String>) a.get("body")));
                String lower = all.toLowerCase(Locale.ROOT);
                boolean hit = words.length > 0 && !words[0].isEmpty();
                for (String w : words) hit &= lower.contains(w);
                if (!hit) continue;
                int at = lower.indexOf(words[0]);
                int start = Math.max(0, at - 40);
                String excerpt = (start > 0 ? "…" : "") + all.substring(start, Math.min(all.length(), at + 80)) + (at + 80 < all.length() ? "…" : "");
                Map<String, Object> box = box(a);
                List<Map<String, Object>> hitBoxes = new ArrayList<>();
                for (String w : words) {
                    hitBoxes.add(obj("type", "word", "word", w, "left", box.get("left"), "top", box.get("top"),
                            "width", box.get("width"), "height", 5.0));
                }
                int page = integer(a, "page");
                Map<String, Object> title = titles.get(integer(issue, "title_id"));
                String img = a.get("image") != null ? mediaId("image:" + a.get("id")) : mediaId("cover:" + issue.get("uid"));
                out.add(obj("type", "article", "headline", a.get("headline"), "description", a.get("lead"), "excerpt", excerpt,
                        "issue", obj("id", issue.get("uid"), "publication_date", issue.get("date").toString(), "default_view", title.get("default_view")),
                        "section", obj("id", sectionId(issue, (String) a.get("section")), "name", a.get("section")),
                        "replica", obj("spread_id", spreadId(issue, page), "spread_no", spreadNo(issue, page), "page_no", page),
                        "article", obj("id", a.get("id"), "article_version_id", integer(a, "id") * 10 + 1,
                                "authors", List.of(a.get("author")), "spread_no", spreadNo(issue, page), "page_no", page),
                        "title", obj("id", title.get("id"), "name", title.get("name")),
                        "media", mediaTo(img), "hit_boxes", hitBoxes));
                if ("replica".equals(title.get("default_view"))) {
                    // Titles read as pages are searched on their pages too: a page hit, marked with its hit boxes.
                    out.add(obj("type", "replica", "headline", a.get("headline"), "excerpt", excerpt,
                            "issue", obj("id", issue.get("uid"), "publication_date", issue.get("date").toString(), "default_view", title.get("default_view")),
                            "section", obj("id", sectionId(issue, (String) a.get("section")), "name", a.get("section")),
                            "replica", obj("spread_id", spreadId(issue, page), "spread_no", spreadNo(issue, page), "page_no", page),
                            "title", obj("id", title.get("id"), "name", title.get("name")),
                            "media", mediaTo(mediaId("page:" + issue.get("uid") + ":" + page)), "hit_boxes", hitBoxes));
                }
            }
        }
        return out;
    }
}
