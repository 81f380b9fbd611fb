// Stand-in for the content server (not part of the app). The app reads everything from a content
// server at Config.baseUrl; this small server on the JDK's com.sun.net.httpserver answers the same
// calls from its own data folder (data/): REST under /api/native-reader/v1/, JSON-RPC 2.0 at
// /api/v2/, media at /api/v2/media/get/..., issue bundles at /api/v2/bundles/<token>, and a sign-in
// page for OAuth at /oauth/authorize. It binds to 127.0.0.1 only.
// The sign-in module that its configuration names is a setting of the server, the system property
// contentserver.auth: in-app-user-pass (default), oauth2-authorization-code (its own sign-in page),
// spid, or none; it is read on each configuration request.
//
// Start in a test: ContentServer server = ContentServer.start(0); server.baseUrl(); server.stop();
// Start alone:     javac -d target/contentserver $(find stubs/server -name '*.java')
//                  java -cp target/contentserver:stubs/server se.synenia.stubs.contentserver.ContentServer 8080
package se.synenia.stubs.contentserver;

import static se.synenia.stubs.contentserver.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
public final class ContentServer {

    static final String REST = "/api/native-reader/v1/";
    static final String RPC = "/api/v2/";
    static final int SHARE_QUOTA = 10;

    private final HttpServer http;
    private final String baseUrl;
    private final ContentData data = new ContentData();
    private final SecureRandom random = new SecureRandom();
    /** user token -> username */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** one-time OAuth codes -> username */
    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    /** bundle token -> issue uid */
    private final Map<String, String> bundleTokens = new ConcurrentHashMap<>();
    /** device id -> what the device reported (Device.report, push registrations) */
    private final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> shares = new ConcurrentHashMap<>();
    /** context tokens handed out; the context-token client sends one instead of the client header */
    private final Set<String> contextTokens = ConcurrentHashMap.newKeySet();
    /** The configuration's title_page.enabled: with title pages off the app drops the titles tab and shows the custom tab. */
    private volatile boolean titlePageEnabled = true;
    /** how many of the next issue bundles break off half-way, as a dropped connection does (cutNextBundle) */
    private final AtomicInteger bundlesToCut = new AtomicInteger();

    private ContentServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0 picks a free one). */
    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port);
    }

    /** e.g. http://127.0.0.1:8080, without a trailing slash (what reader.contentUrl takes). */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** Turns the configuration's title pages on or off, as a publisher would on the server. */
    public void setTitlePageEnabled(boolean enabled) {
        titlePageEnabled = enabled;
    }

    /** The next issue bundle stops half-way through its bytes. */
    public void cutNextBundle() {
        bundlesToCut.incrementAndGet();
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Content stand-in at " + server.baseUrl() + "  (run the app with -Dreader.contentUrl=" + server.baseUrl() + ")");
    }

    // ------------------------------------------------------------------------------------- http

    /** What a handler answers: status, content type and body (null = no body). */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Call {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query;
        final byte[] body;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            query = form(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(new Call(ex));
        } catch (IllegalArgumentException e) {
            reply = error(400, "invalid_parameter", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "internal_server_error", String.valueOf(e));
        }
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.body == null || reply.body.length == 0 || "HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply route(Call c) throws IOException {
        if (c.path.startsWith(REST)) return rest(c, c.path.substring(REST.length()).split("/"));
        if (c.path.startsWith(RPC + "media/get/")) return media(c, c.path.substring((RPC + "media/get/").length()).split("/"));
        if (c.path.startsWith(RPC + "bundles/")) return bundle(c, c.path.substring((RPC + "bundles/").length()));
        if (c.path.equals(RPC) || c.path.equals(RPC.substring(0, RPC.length() - 1))) return rpc(c);
        if (c.path.equals("/oauth/authorize")) return authorizePage(c);
        if (c.path.startsWith("/share/")) return sharePage(c.path.substring("/share/".length()).split("/"));
        if (c.path.equals("/pages/news")) return html(200, "<h1>Reader news</h1><p>Garden Monthly now comes as a PDF too.</p>");
        if (c.path.startsWith("/account/")) return html(200, "<h1>Account</h1><p>" + c.path.substring(9) + " is handled on the web.</p>");
        return error(404, "access_not_found", "no such path " + c.path);
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(Object body) {
        return json(200, body);
    }

    private static Reply noContent() {
        return new Reply(204, null, null);
    }

    /** REST error body: {"code": <PrenlyErrorCodes string>, "message": ...}. */
    private static Reply error(int status, String code, String message) {
        return json(status, obj("code", code, "message", message));
    }

    private static Reply html(int status, String body) {
        return new Reply(status, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                        + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static List<String> commaList(String v) {
        List<String> out = new ArrayList<>();
        if (v == null) return out;
        for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static Set<Integer> intSet(String v) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String s : commaList(v)) out.add(Integer.parseInt(s));
        return out;
    }

    private static LocalDate date(String v) {
        return v == null || v.isEmpty() ? null : LocalDate.parse(v);
    }

    private static int intParam(Map<String, String> q, String key, int dflt) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** "Bearer <token>" with an empty or "null" token means no user. */
    private static String bearer(Call c) {
        String h = c.header("Authorization");
        String t = h.startsWith("Bearer ") ? h.substring(7).trim() : "";
        return t.equals("null") ? "" : t;
    }

    /** The signed-in user, or null; a token that is given but unknown counts as no user. */
    private Map<String, Object> user(Call c) {
        String name = tokens.get(bearer(c));
        return name == null ? null : data.users.get(name);
    }

    private boolean invalidToken(Call c) {
        return !bearer(c).isEmpty() && !tokens.containsKey(bearer(c));
    }

    /** REST and JSON-RPC need the client header: base64("clientId|clientSecret"). */
    private static boolean validClient(Call c) {
        try {
            String decoded = new String(Base64.getDecoder().decode(c.header("X-Synenia-Content-Client-Authorize")), StandardCharsets.UTF_8);
            return decoded.indexOf('|') > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String device(Call c) {
        return c.header("X-Synenia-Content-Device-Id");
    }

    // ------------------------------------------------------------------------------------- REST

    private Reply rest(Call c, String[] p) {
        if (!validClient(c) && !contextTokens.contains(bearer(c))) return error(401, "no_valid_client", "X-Synenia-Content-Client-Authorize is missing or malformed");
        String m = c.method;
        String first = p[0];
        switch (first) {
            case "configuration":
                return ok(configuration());
            case "context-token": {
                String token = newToken();
                contextTokens.add(token);
                return ok(obj("token", token, "expires_in", 3600));
            }
            case "authentications":
                return authentications(c, p);
            case "me":
                if (invalidToken(c)) return error(401, "invalid_auth_token", "unknown user token");
                return ok(me(c));
            case "favorites":
                return favoritesTransfer(c);
            case "titles":
                return titles(c, p);
            case "issues":
                return issues(c, p);
            case "startpage-components":
                if (p.length == 3 && p[2].equals("articles")) return startPageArticles(Integer.parseInt(p[1]));
                break;
            default:
                break;
        }
        return error(404, "access_not_found", m + " " + c.path);
    }

    private Map<String, Object> configuration() {
        Map<String, Object> sp = (Map<String, Object>) data.root.get("start_page");
        List<Integer> adTitles = new ArrayList<>();
        for (Map<String, Object> t : data.titles.values()) if (Boolean.TRUE.equals(t.get("ads"))) adTitles.add(ContentData.integer(t, "id"));
        return obj("app_name", data.root.get("app_name"), "app_rating", System.getProperty("standin.appRating"),
                "archive", obj("datepicker_earliest_date", data.today.minusYears(2).toString(), "search_enabled", true, "title_single_select", false),
                "auth", auth(),
                "cmp", cmp(),
                "context_token", obj("enabled", false, "api_url", ""),
                "tab_pages", List.of(obj("type", "start", "icon", "house", "name", "Start"),
                        obj("type", "archive", "icon", "magnifier", "name", "Archive"),
                        obj("type", "title-page", "icon", "newspaper", "name", "Titles"),
                        obj("type", "my-content", "icon", "download", "name", "My content"),
                        obj("type", "settings", "icon", "gear", "name", "Settings"),
                        obj("type", "custom", "icon", "web", "name", "News",
                                "custom_tab_properties", obj("url", baseUrl + "/pages/news", "extra_http_headers", List.of()))),
                "favorites", obj("titles_enabled", true),
                "in_app_products", data.root.get("in_app_products"),
                "media_host", baseUrl,
                "settings", obj("account_delete_url", baseUrl + "/account/delete"),
                "sharing_enabled", true,
                "start_page", obj("checksum", ContentData.md5(Json.write(sp).getBytes(StandardCharsets.UTF_8)), "definition", sp),
                "theme", obj("definition", obj("topbar", obj("background_color", "rgb(31, 78, 121)", "text_color", "rgb(255, 255, 255)"),
                        "tabbar", obj("background_color", "rgb(255, 255, 255)", "selected_text_color", "rgb(31, 78, 121)")), "last_modified", data.today + "T00:00:00Z"),
                "title_ids_with_ads", adTitles,
                "title_page", obj("enabled", titlePageEnabled),
                "collective_work_mode", null);
    }

    /** The auth entry of the configuration, by the setting contentserver.auth. */
    private Map<String, Object> auth() {
        String module = System.getProperty("contentserver.auth", "in-app-user-pass");
        Map<String, Object> auth = obj("module", module, "enabled", !module.equals("none"), "show_login", !module.equals("none"));
        if (module.equals("oauth2-authorization-code")) {
            auth.put("config", obj("external_logout_url", null, "oauth2", obj("authorization_endpoint", baseUrl
                    + "/oauth/authorize?response_type=code&client_id={{OAUTH_CLIENT_ID}}&redirect_uri={{OAUTH_REDIRECT_URI}}&scope={{OAUTH_SCOPE}}&state={{OAUTH_STATE}}",
                    "client_id", "daily-reader", "scope", "read")));
        } else if (module.equals("spid")) {
            auth.put("config", obj("api_environment", "stand-in", "oauth2", obj("public_client_id", "daily-reader", "server_client_id", "daily-reader-server")));
        }
        return auth;
    }

    /**
     * The consent platform of the configuration: none ("cmp": null) unless the system property
     * standin.cmp gives a version hash; then the built-in platform ("prenly-cmp") with its four
     * purposes, expiring after standin.cmpExpiresIn seconds (a year by default).
     */
    private Map<String, Object> cmp() {
        String versionHash = System.getProperty("standin.cmp");
        if (versionHash == null) return null;
        List<Object> purposes = new ArrayList<>();
        for (String id : List.of("necessary", "functional", "analytical", "marketing")) {
            purposes.add(obj("id", id, "heading", id.substring(0, 1).toUpperCase() + id.substring(1), "description_html", "<p>What " + id + " cookies and data do.</p>"));
        }
        return obj("type", "prenly-cmp", "version_hash", versionHash,
                "features_by_purpose", obj("necessary", List.of("auth", "ui-state", "text-to-speech", "preferred-title", "favorite-content", "in-app-purchase", "archive-search-filter"),
                        "functional", List.of("vimeo", "youtube"),
                        "analytical", List.of("firebase-analytics", "firebase-crashlytics", "recurring-rating-request"),
                        "marketing", List.of()),
                "config", obj("consent_expires_in", Integer.getInteger("standin.cmpExpiresIn", 31536000), "fully_rejected_consent_expires_in", 86400,
                        "texts", obj("introduction", obj("heading", "Your privacy", "description_html", "<p>We use data to run the app and, with your consent, to improve it.</p>"),
                                "custom_settings", obj("heading", "Privacy settings", "description_html", "<p>Choose what you allow.</p>"),
                                "purposes", purposes)));
    }

    /** What a device has reported and registered (Device.* calls), or null; for tests. */
    public Map<String, Object> deviceRecord(String deviceId) {
        return devices.get(deviceId);
    }

    private Reply authentications(Call c, String[] p) {
        if (p.length == 1) {
            if (c.method.equals("GET")) {
                return tokens.containsKey(bearer(c)) ? noContent() : error(401, "invalid_auth_token", "not signed in");
            }
            if (c.method.equals("DELETE")) {
                if (tokens.remove(bearer(c)) == null) return error(401, "invalid_auth_token", "not signed in");
                return noContent();
            }
        }
        if (p.length == 2 && c.method.equals("POST")) {
            Map<String, String> f = form(new String(c.body, StandardCharsets.UTF_8));
            String username;
            if (p[1].equals("username")) {
                Map<String, Object> u = data.users.get(f.getOrDefault("username", ""));
                if (u == null || !u.get("password").equals(f.get("password"))) {
                    return error(401, "invalid_login_credentials", "wrong username or password");
                }
                username = (String) u.get("username");
            } else if (p[1].equals("authorization-code")) {
                username = authCodes.remove(f.getOrDefault("authorization_code", ""));
                if (username == null) return error(401, "invalid_login_credentials", "unknown or used authorization code");
            } else {
                return error(404, "access_not_found", c.path);
            }
            String token = newToken();
            tokens.put(token, username);
            return ok(obj("prenly_user_token", token));
        }
        return error(404, "access_not_found", c.method + " " + c.path);
    }

    private Set<Integer> favoritesOf(Call c) {
        Map<String, Object> u = user(c);
        if (u != null) return data.favorites.get(u.get("username"));
        return data.deviceFavorites.computeIfAbsent(device(c), k -> new LinkedHashSet<>());
    }

    private Map<String, Object> me(Call c) {
        Map<String, Object> u = user(c);
        Map<String, Object> info = u == null ? null : obj("customer_number", u.get("customer_number"), "user_id", String.valueOf(u.get("user_id")),
                "firstname", u.get("firstname"), "surname", u.get("surname"), "email", u.get("email"), "telephone", u.get("telephone"));
        Map<String, Object> events = new LinkedHashMap<>();
        if (u != null) events.put("customer_type", ((List<Object>) u.get("subscriptions")).isEmpty() ? "registered" : "subscriber");
        return obj("is_logged_in", u != null, "marketing_cloud_subscriber_key", u == null ? null : "mc-" + u.get("user_id"),
                "basic_user_info", info, "global_event_data", events, "favorites", obj("title_ids", new ArrayList<>(favoritesOf(c))));
    }

    /** Favourites made before signing in belong to the device; transfer moves them to the user. */
    private Reply favoritesTransfer(Call c) {
        Map<String, Object> u = user(c);
        if (u == null) return error(401, "invalid_auth_token", "not signed in");
        Set<Integer> mine = data.favorites.get(u.get("username"));
        Set<Integer> dev = data.deviceFavorites.computeIfAbsent(device(c), k -> new LinkedHashSet<>());
        if (c.method.equals("GET")) return ok(obj("previous_title_ids", new ArrayList<>(dev), "current_title_ids", new ArrayList<>(mine)));
        synchronized (mine) {
            mine.addAll(dev);
            dev.clear();
        }
        return ok(obj("title_ids", new ArrayList<>(mine)));
    }

    private Reply titles(Call c, String[] p) {
        if (p.length == 1) {
            Integer preferred = c.query.containsKey("user_preferred_title_id") ? intParam(c.query, "user_preferred_title_id", -1) : null;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : data.titles.values()) out.add(titleTo(t, preferred));
            return ok(obj("titles", out));
        }
        int titleId = Integer.parseInt(p[1]);
        Map<String, Object> title = data.titles.get(titleId);
        if (title == null) return error(404, "access_not_found", "no title " + titleId);
        String sub = p.length > 2 ? p[2] : "";
        String sub2 = p.length > 3 ? p[3] : "";
        Set<Integer> only = Set.of(titleId);
        switch (sub) {
            case "issues":
                if (sub2.equals("latest")) {
                    List<Map<String, Object>> all = data.issuesOf(only, null, data.today);
                    int limit = intParam(c.query, "limit", all.size());
                    return ok(data.issueList(all.subList(0, Math.min(limit, all.size())), all.size()));
                }
                if (sub2.equals("backflashes")) {
                    List<Period> offsets = new ArrayList<>();
                    for (String s : commaList(c.query.get("duration_offsets"))) offsets.add(ContentData.period(s));
                    List<Map<String, Object>> found = data.backflashes(titleId, offsets);
                    return ok(data.issueList(found, found.size()));
                }
                List<String> ids = commaList(c.query.get("issue_ids"));
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> i : data.issuesOf(only, null, null)) {
                    if (ids.isEmpty() || ids.contains(i.get("uid")) || ids.contains(String.valueOf(i.get("id")))) found.add(i);
                }
                return ok(data.issueList(found, found.size()));
            case "templates": {
                List<String> names = commaList(c.query.get("template_names"));
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> t : data.templates) {
                    if (ContentData.integer(t, "title_id") == titleId && (names.isEmpty() || names.contains(t.get("name")))) out.add(data.templateInfo(t));
                }
                return ok(obj("templates", out));
            }
            case "interstitial-ads": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> ad : ContentData.list(data.root, "interstitial_ads")) {
                    if (ContentData.integer(ad, "title_id") == titleId) {
                        out.add(obj("uid", ad.get("uid"), "name", ad.get("name"), "pages", ad.get("pages"), "parts", ad.get("parts"),
                                "script_portrait", ((String) ad.get("script_portrait")).replace("{base}", baseUrl), "script_landscape", ad.get("script_landscape")));
                    }
                }
                return ok(obj("interstitial_ads", out));
            }
            case "favorite": {
                Set<Integer> favs = favoritesOf(c);
                synchronized (favs) {
                    if (c.method.equals("PUT")) favs.add(titleId);
                    else if (c.method.equals("DELETE")) favs.remove(titleId);
                    else return error(405, "invalid_parameter", c.method);
                }
                return noContent();
            }
            default:
                return error(404, "access_not_found", c.path);
        }
    }

    private Map<String, Object> titleTo(Map<String, Object> t, Integer preferred) {
        int id = ContentData.integer(t, "id");
        List<Map<String, Object>> own = data.issuesOf(Set.of(id), null, data.today);
        Map<String, Object> latest = own.isEmpty() ? null : own.get(0);
        boolean insert = "insert".equals(t.get("type"));
        return obj("uid", id, "slug", t.get("slug"), "name", t.get("name"), "locale", t.get("locale"), "default_template_id", 7,
                "type", t.get("type"), "description", t.get("description"), "sortorder", t.get("sortorder"),
                "visible_in_archive", true, "preselected_in_archive", !insert,
                "visible_in_automatic_downloads", true, "preselected_in_automatic_downloads", id == 1,
                "is_user_preferred_option", true, "user_searchable", true,
                "sharing", obj("article_sharing_enabled", t.get("article_sharing"), "spread_sharing_enabled", t.get("spread_sharing")),
                "latest_publish_date", latest == null ? null : latest.get("date").toString(),
                "latest_publish_date_including_versions", latest == null ? null : data.lastModified(latest),
                "thumbnail", data.mediaTo(latest == null ? "" : ContentData.mediaId("cover:" + latest.get("uid"))),
                "enabled_in_title_pages", true, "is_user_preferred", preferred != null && preferred == id);
    }

    private Reply issues(Call c, String[] p) {
        String second = p.length > 1 ? p[1] : "";
        switch (second) {
            case "collection": {
                List<Map<String, Object>> all = data.issuesOf(intSet(c.query.get("title_ids")), date(c.query.get("from_date")),
                        date(c.query.get("to_date")) == null ? data.today : date(c.query.get("to_date")));
                int offset = Math.min(all.size(), intParam(c.query, "offset", 0));
                int limit = intParam(c.query, "limit", all.size());
                return ok(data.issueList(all.subList(offset, Math.min(all.size(), offset + limit)), all.size()));
            }
            case "carousel": {
                int days = intParam(c.query, "number_of_days", 0);
                int startDay = intParam(c.query, "start_day", 0);
                LocalDate to = data.today.minusDays(startDay);
                LocalDate from = days > 0 ? to.minusDays(days - 1L) : null;
                Set<Integer> titleIds = intSet(c.query.get("title_ids"));
                List<Map<String, Object>> found = data.issuesOf(titleIds, from, to);
                int total = found.size();
                if (Boolean.parseBoolean(c.query.getOrDefault("count_issues_per_title", "false"))) {
                    // total_count tells the largest number of issues of any one title
                    Map<Object, Integer> per = new HashMap<>();
                    for (Map<String, Object> i : found) per.merge(i.get("title_id"), 1, Integer::sum);
                    total = per.values().stream().max(Integer::compare).orElse(0);
                }
                return ok(data.issueList(found, total));
            }
            case "search": {
                List<Map<String, Object>> hits = data.search(intSet(c.query.get("title_ids")), c.query.get("search_text"),
                        date(c.query.get("from_date")), date(c.query.get("to_date")));
                int offset = Math.min(hits.size(), intParam(c.query, "offset", 0));
                int limit = intParam(c.query, "limit", 20);
                return ok(obj("total_count", hits.size(), "search_results", hits.subList(offset, Math.min(hits.size(), offset + Math.max(0, limit)))));
            }
            default:
                break;
        }
        Map<String, Object> issue = data.issueByUid.get(second);
        if (issue == null) {
            for (Map<String, Object> i : data.issues) if (String.valueOf(i.get("id")).equals(second)) issue = i;
        }
        if (issue == null) return error(404, "access_not_found", "no issue " + second);
        String what = p.length > 2 ? p[2] : "";
        switch (what) {
            case "check-access": {
                if (invalidToken(c)) return error(401, "invalid_auth_token", "unknown user token");
                ContentData.Denial d = data.denial(issue, user(c), false);
                if (d == null) return noContent();
                return d == ContentData.Denial.LOGIN_REQUIRED
                        ? error(403, "access_denied", "sign in to read this issue")
                        : error(403, "access_denied_for_user", "this issue needs a subscription");
            }
            case "meta": {
                List<Map<String, Object>> teasers = new ArrayList<>();
                for (Map<String, Object> a : ContentData.list(issue, "articles")) teasers.add(obj("article_id", a.get("id"), "headline", a.get("headline")));
                List<Map<String, Object>> articles = ContentData.list(issue, "articles");
                return ok(obj("meta", obj("issue_id", issue.get("id"), "issue_description", data.titles.get(ContentData.integer(issue, "title_id")).get("description"),
                        "issue_label", data.issueName(issue), "article_count", articles.size(), "teasers", teasers,
                        "headline", articles.isEmpty() ? null : articles.get(0).get("headline"))));
            }
            case "articles": {
                if (p.length == 3) {
                    ContentData.Denial d = data.denial(issue, user(c), true);
                    if (d != null) return error(403, d == ContentData.Denial.LOGIN_REQUIRED ? "access_denied" : "access_denied_for_user", d.name());
                    return ok(obj("articles", data.articlesJson(issue, true)));
                }
                if (p.length == 5 && p[4].equals("audio")) {
                    Map<String, Object> a = data.articleById.get(Integer.parseInt(p[3]));
                    if (a == null || !issue.get("uid").equals(a.get("issue_uid")) || a.get("audio") == null) {
                        return error(404, "access_not_found", "no audio for article " + p[3]);
                    }
                    if (data.denial(issue, user(c), true) != null) return error(403, "access_denied_for_user", "no access to the issue");
                    String hash = ContentData.mediaId("audio:" + a.get("id"));
                    return ok(obj("hash", hash, "filesize", Placeholders.wav(2).length, "duration", 2,
                            "url", baseUrl + RPC + "media/get/" + issue.get("title_id") + "/" + hash));
                }
                break;
            }
            default:
                break;
        }
        return error(404, "access_not_found", c.path);
    }

    /** An articles part of the start page: the articles of its issue_uid, else of the newest issue of its titles the caller can read. */
    private Reply startPageArticles(int componentId) {
        Map<String, Object> params = null;
        for (Map<String, Object> part : ContentData.list((Map<String, Object>) ((Map<String, Object>) data.root.get("start_page")).get("layout"), "parts")) {
            if ("articles".equals(part.get("component")) && part.get("id") != null && ContentData.integer(part, "id") == componentId) {
                params = (Map<String, Object>) part.get("params");
            }
        }
        if (params == null) return error(404, "access_not_found", "no articles component " + componentId);
        Map<String, Object> issue = params.get("issue_uid") != null ? data.issueByUid.get(params.get("issue_uid")) : null;
        if (issue == null) {
            Set<Integer> titleIds = new LinkedHashSet<>((List<Integer>) params.get("titles"));
            for (Map<String, Object> i : data.issuesOf(titleIds, null, data.today)) {
                if (data.denial(i, null, true) == null) {
                    issue = i;
                    break;
                }
            }
        }
        if (issue == null) return error(404, "access_not_found", "no issue for component " + componentId);
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Map<String, Object> a : ContentData.list(issue, "articles")) {
            articles.add(obj("id", a.get("id"), "title_id", issue.get("title_id"), "issue_uid", issue.get("uid"), "headline", a.get("headline"),
                    "excerpt", a.get("lead"), "page_no", a.get("page"), "section_name", a.get("section"),
                    "media", a.get("image") != null ? data.mediaTo(ContentData.mediaId("image:" + a.get("id"))) : null,
                    "audio", a.get("audio") != null ? obj("duration", 2, "filesize", Placeholders.wav(2).length) : null));
        }
        return ok(obj("title_id", issue.get("title_id"), "issue_uid", issue.get("uid"), "issue_name", data.issueName(issue),
                "publication_date", issue.get("date").toString(), "articles", articles));
    }

    // ------------------------------------------------------------------------------------- JSON-RPC

    private static final class RpcError extends Exception {
        final int code;
        final Object errorData;

        RpcError(int code, String message, Object errorData) {
            super(message);
            this.code = code;
            this.errorData = errorData;
        }
    }

    private Reply rpc(Call c) {
        // Answers 405 with no Allow header. HTTP (RFC 9110) requires an origin server to send
        // Allow with every 405. The same holds for the 405 given to favourites calls whose method
        // is neither PUT nor DELETE.
        if (!c.method.equals("POST")) return error(405, "invalid_parameter", "JSON-RPC needs POST");
        if (!validClient(c)) return error(401, "no_valid_client", "X-Synenia-Content-Client-Authorize is missing or malformed");
        Object req;
        try {
            req = Json.parse(new String(c.body, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return ok(obj("jsonrpc", "2.0", "error", obj("code", -32700, "message", "Parse error"), "id", null));
        }
        // An empty batch "[]" gets an empty JSON array back here. JSON-RPC 2.0 instead answers an
        // empty array with a single Invalid Request error object (-32600, id null).
        if (req instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object r : (List<Object>) req) out.add(rpcOne(c, r));
            return ok(out);
        }
        return ok(rpcOne(c, req));
    }

    private Map<String, Object> rpcOne(Call c, Object r) {
        if (!(r instanceof Map)) return obj("jsonrpc", "2.0", "error", obj("code", -32600, "message", "Invalid Request"), "id", null);
        Map<String, Object> req = (Map<String, Object>) r;
        Object id = req.get("id");
        try {
            Object params = req.get("params");
            Map<String, Object> p = params instanceof Map ? (Map<String, Object>) params : new HashMap<>();
            return obj("jsonrpc", "2.0", "result", call(c, String.valueOf(req.get("method")), p), "id", id);
        } catch (RpcError e) {
            return obj("jsonrpc", "2.0", "error", obj("code", e.code, "message", e.getMessage(), "data", e.errorData), "id", id);
        } catch (RuntimeException e) {
            return obj("jsonrpc", "2.0", "error", obj("code", -32001, "message", "Validation failed: " + e, "data", null), "id", id);
        }
    }

    private Map<String, Object> issueParam(Map<String, Object> p) throws RpcError {
        Map<String, Object> issue = data.issueByUid.get(String.valueOf(p.get("issue_uid")));
        if (issue == null) throw new RpcError(-32001, "Validation failed: unknown issue_uid", obj("code", "access_not_found"));
        if (p.get("title_id") != null && ((Number) p.get("title_id")).intValue() != ContentData.integer(issue, "title_id")) {
            throw new RpcError(-32001, "Validation failed: issue is not of title " + p.get("title_id"), obj("code", "invalid_parameter"));
        }
        return issue;
    }

    /** -32002 access denied (sign in), -32005 subscription required, -32006 trial period expired. */
    private void requireAccess(Call c, Map<String, Object> issue) throws RpcError {
        if (invalidToken(c)) throw new RpcError(-32009, "Invalid auth token", obj("code", "invalid_auth_token"));
        ContentData.Denial d = data.denial(issue, user(c), true);
        if (d == ContentData.Denial.LOGIN_REQUIRED) throw new RpcError(-32002, "Access denied", obj("code", "access_denied"));
        if (d == ContentData.Denial.SUBSCRIPTION_REQUIRED) throw new RpcError(-32005, "Subscription required", obj("code", "access_denied_for_user"));
        if (d == ContentData.Denial.TRIAL_EXPIRED) throw new RpcError(-32006, "Trial period expired", obj("code", "trial_period_expired"));
    }

    private Object call(Call c, String method, Map<String, Object> p) throws RpcError {
        switch (method) {
            case "Issue.get": {
                Map<String, Object> issue = issueParam(p);
                requireAccess(c, issue);
                return data.issueJson(issue);
            }
            case "Article.get":
            case "Article.getWithDocument": {
                Map<String, Object> issue = issueParam(p);
                requireAccess(c, issue);
                boolean withDocument = method.endsWith("WithDocument") || Boolean.TRUE.equals(p.get("with_document"));
                List<Object> ids = p.get("article_ids") instanceof List ? (List<Object>) p.get("article_ids") : List.of();
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> a : ContentData.list(issue, "articles")) {
                    if (ids.isEmpty() || ids.contains(a.get("id"))) out.add(data.articleJson(a, withDocument));
                }
                return out;
            }
            case "Issue.getBundleToken": {
                Map<String, Object> issue = issueParam(p);
                requireAccess(c, issue);
                String token = newToken();
                Object prev = p.get("prev_bundle_token");
                if (prev != null) bundleTokens.remove(String.valueOf(prev));
                bundleTokens.put(token, (String) issue.get("uid"));
                return obj("token", token, "url", baseUrl + RPC + "bundles/" + token);
            }
            case "App.getCustomStrings":
                return Json.parse(Json.write(data.root.get("custom_strings")).replace("{base}", baseUrl));
            case "Title.getGroups": {
                Set<Integer> wanted = new LinkedHashSet<>();
                if (p.get("title_ids") instanceof List) for (Object o : (List<Object>) p.get("title_ids")) wanted.add(((Number) o).intValue());
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> g : ContentData.list(data.root, "title_groups")) {
                    List<Integer> ids = new ArrayList<>((List<Integer>) g.get("title_ids"));
                    if (!wanted.isEmpty()) ids.retainAll(wanted);
                    if (!ids.isEmpty()) out.add(obj("id", g.get("id"), "name", g.get("name"), "type", g.get("type"), "title_ids", ids));
                }
                return out;
            }
            case "Share.article": {
                Map<String, Object> issue = issueParam(p);
                Map<String, Object> a = data.articleById.get(((Number) p.get("article_id")).intValue());
                if (a == null || !issue.get("uid").equals(a.get("issue_uid"))) throw new RpcError(-32001, "Validation failed: unknown article", null);
                if (!Boolean.TRUE.equals(data.titles.get(ContentData.integer(issue, "title_id")).get("article_sharing"))) {
                    throw new RpcError(-32007, "Sharing not allowed", null);
                }
                takeShareQuota(c);
                return baseUrl + "/share/article/" + issue.get("uid") + "/" + a.get("id");
            }
            case "Share.spread": {
                int spreadId = ((Number) p.get("spread_id")).intValue();
                Map<String, Object> issue = null;
                for (Map<String, Object> i : data.issues) if (ContentData.integer(i, "id") == spreadId / 100) issue = i;
                if (issue == null || spreadId % 100 < 1 || spreadId % 100 > data.spreads(issue).size()) throw new RpcError(-32001, "Validation failed: unknown spread", null);
                if (!Boolean.TRUE.equals(data.titles.get(ContentData.integer(issue, "title_id")).get("spread_sharing"))) {
                    throw new RpcError(-32007, "Sharing not allowed", null);
                }
                takeShareQuota(c);
                return baseUrl + "/share/spread/" + spreadId;
            }
            case "Device.report":
                if (!"android".equals(p.get("device_os"))) throw new RpcError(-32001, "Validation failed: device_os", null);
                devices.computeIfAbsent(device(c), k -> new ConcurrentHashMap<>()).put("report", p);
                return true;
            case "Device.registerSilentPush":
                if (!(p.get("title_ids") instanceof List)) throw new RpcError(-32001, "Validation failed: title_ids", null);
                devices.computeIfAbsent(device(c), k -> new ConcurrentHashMap<>()).put("silent_push_titles", p.get("title_ids"));
                return true;
            case "Device.registerPush":
                devices.computeIfAbsent(device(c), k -> new ConcurrentHashMap<>()).put("push", true);
                return true;
            case "Device.unregisterPush":
                devices.computeIfAbsent(device(c), k -> new ConcurrentHashMap<>()).remove("push");
                return true;
            case "Device.unregisterSilentPush":
                devices.computeIfAbsent(device(c), k -> new ConcurrentHashMap<>()).remove("silent_push_titles");
                return true;
            case "Device.supportCode": {
                if (!(p.get("data") instanceof Map)) throw new RpcError(-32001, "Validation failed: data", null);
                String code = String.format("%06d", Math.floorMod((Json.write(p.get("data")) + System.nanoTime()).hashCode(), 1000000));
                devices.computeIfAbsent(device(c), k -> new ConcurrentHashMap<>()).put("support_code", code);
                return obj("code", code);
            }
            case "Device.purchase":
                return purchase(c, p);
            default:
                throw new RpcError(-32601, "Method not found: " + method, null);
        }
    }

    private void takeShareQuota(Call c) throws RpcError {
        if (shares.computeIfAbsent(device(c), k -> new AtomicInteger()).incrementAndGet() > SHARE_QUOTA) {
            throw new RpcError(-32008, "No share quota left", null);
        }
    }

    /**
     * Records a purchase: a known product and a token that the store recorded (the store stand-in's
     * records, the system property standin.purchaseTokens); a signed-in buyer gets the product's titles.
     */
    private Object purchase(Call c, Map<String, Object> p) throws RpcError {
        Map<String, Object> product = null;
        for (Map<String, Object> pr : ContentData.list(data.root, "in_app_products")) {
            if (pr.get("package_name").equals(p.get("package_name")) && pr.get("product_name").equals(p.get("product_name"))) product = pr;
        }
        if (product == null) throw new RpcError(-32011, "Product not found", null);
        if (!System.getProperty("standin.purchaseTokens", "").lines().anyMatch(token -> token.equals(p.get("payload")))) throw new RpcError(-32012, "Purchase token not valid", null);
        if (p.get("resource_id") != null && !data.issueByUid.containsKey(String.valueOf(p.get("resource_id")))) {
            throw new RpcError(-32014, "Resource id not valid", null);
        }
        Map<String, Object> u = user(c);
        if (u != null) {
            List<Integer> subs = (List<Integer>) u.get("subscriptions");
            synchronized (subs) {
                for (Object t : (List<Object>) product.get("title_ids")) if (!subs.contains(t)) subs.add((Integer) t);
            }
        }
        devices.computeIfAbsent(device(c), k -> new ConcurrentHashMap<>()).put("purchase", p);
        return true;
    }

    // ------------------------------------------------------------------------------------- media and bundles

    private Reply media(Call c, String[] p) {
        String id = p[p.length - 1];
        String accept = c.header("Accept");
        if (data.schemas.containsKey(id)) return new Reply(200, "application/json", data.schemas.get(id));
        for (Map<String, Object> t : data.templates) {
            if (t.get("checksum").equals(id)) return new Reply(200, "application/zip", (byte[]) t.get("zip"));
        }
        ContentData.MediaItem item = data.media.get(id);
        if (item == null || unserved(id)) return error(404, "access_not_found", "no media " + id);
        if (item.issueUid != null && !item.kind.equals("cover")) {
            Map<String, Object> issue = data.issueByUid.get(item.issueUid);
            if (p.length > 1 && !p[0].equals(String.valueOf(issue.get("title_id")))) return error(404, "access_not_found", "media of another title");
            if (data.denial(issue, user(c), true) != null) return error(401, "access_denied_for_user", "no access to " + item.issueUid);
        }
        boolean pdf = accept.contains("pdf");
        int width = intParam(c.query, "width", 0);
        byte[] bytes = data.mediaBytes(item, width, pdf);
        String type = item.kind.equals("pdf-page") && pdf ? "application/pdf" : item.mime;
        return new Reply(200, type, bytes);
    }

    /** The issue as a zip in the layout DownloadIssueBundleJob unpacks. */
    private Reply bundle(Call c, String token) throws IOException {
        if (token.endsWith(".zip")) token = token.substring(0, token.length() - 4);
        String uid = bundleTokens.get(token);
        if (uid == null) return error(404, "access_not_found", "unknown bundle token");
        Map<String, Object> issue = data.issueByUid.get(uid);
        if (data.denial(issue, user(c), true) != null) return error(401, "access_denied_for_user", "no access to " + uid);
        boolean pdf = c.header("Accept").contains("zip+pdf");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            Set<String> schemas = new LinkedHashSet<>();
            Map<String, Map<String, Object>> templates = new LinkedHashMap<>();
            addIssue(z, "", issue, pdf, schemas, templates);
            for (Map<String, Object> ins : data.insertsOf(issue)) {
                addIssue(z, "inserts/" + ins.get("title_id") + "/" + ins.get("uid") + "/", ins, pdf, schemas, templates);
            }
            for (String s : schemas) put(z, "schemas/" + s + ".json", data.schemas.get(s));
            if (!templates.isEmpty()) {
                List<Map<String, Object>> infos = new ArrayList<>();
                for (Map<String, Object> t : templates.values()) infos.add(data.templateInfo(t));
                put(z, "templates/templates.json", Json.write(infos).getBytes(StandardCharsets.UTF_8));
                for (Map<String, Object> t : templates.values()) put(z, "templates/template_" + t.get("checksum") + ".zip", (byte[]) t.get("zip"));
            }
        }
        if (bundlesToCut.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return new Reply(200, "application/zip", java.util.Arrays.copyOf(out.toByteArray(), out.size() / 2));
        }
        return new Reply(200, "application/zip", out.toByteArray());
    }

    private void addIssue(ZipOutputStream z, String prefix, Map<String, Object> issue, boolean pdf,
                          Set<String> schemas, Map<String, Map<String, Object>> templates) throws IOException {
        String uid = (String) issue.get("uid");
        put(z, prefix + "issue.json", Json.write(data.issueJson(issue)).getBytes(StandardCharsets.UTF_8));
        put(z, prefix + "articles.json", Json.write(data.articlesJson(issue, true)).getBytes(StandardCharsets.UTF_8));
        List<String> ids = new ArrayList<>();
        ids.add(ContentData.mediaId("cover:" + uid));
        for (int n = 1; n <= data.pageCount(issue); n++) ids.add(ContentData.mediaId("page:" + uid + ":" + n));
        for (Map<String, Object> a : ContentData.list(issue, "articles")) {
            if (a.get("image") != null) ids.add(ContentData.mediaId("image:" + a.get("id")));
            for (int n = 1; n <= ContentData.list(a, "gallery").size(); n++) ids.add(ContentData.mediaId("gallery:" + a.get("id") + ":" + n));
        }
        ids.removeIf(ContentServer::unserved);
        for (String id : ids) put(z, prefix + "media/" + id, data.mediaBytes(data.media.get(id), 0, pdf));
        if (data.isHtml(issue)) {
            Map<String, Object> t = data.templateOf(ContentData.integer(issue, "title_id"));
            templates.put((String) t.get("checksum"), t);
        } else {
            schemas.add("article-v1");
        }
    }

    /** A media item the stand-in lacks, as a test asks with standin.unservedMedia (e.g. "page:courier-3:4"). */
    private static boolean unserved(String id) {
        String key = System.getProperty("standin.unservedMedia");
        return key != null && ContentData.mediaId(key).equals(id);
    }

    private static void put(ZipOutputStream z, String name, byte[] bytes) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(bytes);
        z.closeEntry();
    }

    // ------------------------------------------------------------------------------------- web pages

    /** The OAuth sign-in page: a form; a right password redirects to redirect_uri with a one-time code. */
    private Reply authorizePage(Call c) {
        // An OAuth 2.0 authorization endpoint (RFC 6749) requires response_type=code and a known
        // client_id, and checks redirect_uri against that client. This page reads neither
        // response_type nor client_id, ignores scope, and redirects to whatever non-empty
        // redirect_uri it is sent.
        Map<String, String> f = c.method.equals("POST") ? form(new String(c.body, StandardCharsets.UTF_8)) : c.query;
        String redirect = f.getOrDefault("redirect_uri", "");
        String state = f.getOrDefault("state", "");
        String message = "";
        if (c.method.equals("POST")) {
            Map<String, Object> u = data.users.get(f.getOrDefault("username", ""));
            if (u != null && u.get("password").equals(f.get("password")) && !redirect.isEmpty()) {
                String code = newToken();
                // RFC 6749 requires authorization codes to expire shortly after they are issued.
                // Here a code stays in authCodes until it is exchanged, however long that takes.
                authCodes.put(code, (String) u.get("username"));
                // The redirect always carries "&state=", empty when the request had no state. RFC
                // 6749 returns state only when the client sent one.
                String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                        + "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8);
                c.ex.getResponseHeaders().set("Location", location);
                return new Reply(302, null, null);
            }
            message = "<p style=\"color:#b00\">Wrong username or password.</p>";
        }
        return html(200, "<h1>Sign in</h1>" + message + "<form method=\"post\" action=\"/oauth/authorize\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + escape(redirect) + "\">"
                + "<input type=\"hidden\" name=\"state\" value=\"" + escape(state) + "\">"
                + "<p><input name=\"username\" placeholder=\"Username\"></p><p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form>");
    }

    private Reply sharePage(String[] p) {
        if (p.length == 3 && p[0].equals("article")) {
            Map<String, Object> a = data.articleById.get(Integer.parseInt(p[2]));
            if (a != null && a.get("issue_uid").equals(p[1])) {
                StringBuilder b = new StringBuilder("<h1>" + escape((String) a.get("headline")) + "</h1><p><b>" + escape((String) a.get("lead")) + "</b></p>");
                for (String s : (List<String>) a.get("body")) b.append("<p>").append(escape(s)).append("</p>");
                return html(200, b.toString());
            }
        }
        if (p.length == 2 && p[0].equals("spread")) {
            int spreadId = Integer.parseInt(p[1]);
            for (Map<String, Object> i : data.issues) {
                if (ContentData.integer(i, "id") == spreadId / 100 && spreadId % 100 >= 1 && spreadId % 100 <= data.spreads(i).size()) {
                    StringBuilder b = new StringBuilder("<h1>" + escape(data.issueName(i)) + "</h1>");
                    for (int page : data.spreads(i).get(spreadId % 100 - 1)) {
                        b.append("<img width=\"300\" src=\"").append(RPC).append("media/get/").append(i.get("title_id")).append('/')
                                .append(ContentData.mediaId("cover:" + i.get("uid"))).append("\" alt=\"page ").append(page).append("\">");
                    }
                    return html(200, b.toString());
                }
            }
        }
        return html(404, "<h1>Not found</h1>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
