package se.synenia.stubs.contentserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** One request of each kind against the content stand-in: REST, JSON-RPC, media and bundle. */
public class ContentServerTest {
    private static final String CLIENT = "X-Synenia-Content-Client-Authorize";
    private static final String CLIENT_VALUE = "dGVzdHxzZWNyZXQ="; // base64("test|secret")

    private ContentServer server;
    private final HttpClient http = HttpClient.newHttpClient();

    @Before
    public void start() throws Exception {
        server = ContentServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private HttpResponse<byte[]> send(HttpRequest.Builder b) throws Exception {
        return http.send(b.header(CLIENT, CLIENT_VALUE).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    private String rpc(String body) throws Exception {
        return new String(send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/v2/"))
                .POST(HttpRequest.BodyPublishers.ofString(body))).body(), StandardCharsets.UTF_8);
    }

    @Test
    public void restIssueListIsFilteredByTitle() throws Exception {
        HttpResponse<byte[]> r = send(HttpRequest.newBuilder(URI.create(server.baseUrl()
                + "/api/native-reader/v1/titles/3/issues/latest?limit=2")));
        String body = new String(r.body(), StandardCharsets.UTF_8);
        assertEquals(200, r.statusCode());
        assertTrue(body.startsWith("{\"total_count\":3,"));
        assertTrue(body.contains("\"uid\":\"garden-1\"") && body.contains("\"uid\":\"garden-2\""));
        assertTrue(!body.contains("garden-3") && !body.contains("courier"));
    }

    @Test
    public void rpcIssueGetAnswersTheIssueAndRefusesAnExpiredTrial() throws Exception {
        String issue = rpc("{\"jsonrpc\":\"2.0\",\"method\":\"Issue.get\",\"params\":{\"title_id\":1,\"issue_uid\":\"courier-3\"},\"id\":1}");
        assertTrue(issue.contains("\"result\":{\"id\":\"courier-3\""));
        assertTrue(issue.contains("\"page_format_type\":\"PRENLY_DOCUMENT\""));

        String login = new String(send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/native-reader/v1/authentications/username"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=cora&password=cora123&ask_polite=false"))).body(), StandardCharsets.UTF_8);
        String token = login.replaceAll(".*\"prenly_user_token\":\"([0-9a-f]+)\".*", "$1");
        String denied = new String(send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/v2/"))
                .header("Authorization", "Bearer " + token)
                .POST(HttpRequest.BodyPublishers.ofString("{\"jsonrpc\":\"2.0\",\"method\":\"Issue.get\",\"params\":{\"title_id\":3,\"issue_uid\":\"garden-1\"},\"id\":3}")))
                .body(), StandardCharsets.UTF_8);
        assertTrue(denied, denied.contains("\"code\":-32006"));
    }

    @Test
    public void mediaIsAJpegOfTheAskedWidth() throws Exception {
        String issue = rpc("{\"jsonrpc\":\"2.0\",\"method\":\"Issue.get\",\"params\":{\"title_id\":1,\"issue_uid\":\"courier-3\"},\"id\":1}");
        String cover = issue.replaceAll(".*?\"thumbnail\":\\{\"id\":\"([0-9a-f]+)\".*", "$1");
        HttpResponse<byte[]> r = send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/v2/media/get/1/" + cover + "?width=150")));
        assertEquals(200, r.statusCode());
        assertEquals("image/jpeg", r.headers().firstValue("Content-Type").orElse(""));
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(r.body()));
        assertEquals(150, img.getWidth());
    }

    @Test
    public void bundleHoldsTheIssueItsInsertAndItsMedia() throws Exception {
        String login = new String(send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/native-reader/v1/authentications/username"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=anna&password=anna123"))).body(), StandardCharsets.UTF_8);
        String auth = "Bearer " + login.replaceAll(".*\"prenly_user_token\":\"([0-9a-f]+)\".*", "$1");
        String answer = new String(send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/v2/")).header("Authorization", auth)
                .POST(HttpRequest.BodyPublishers.ofString("{\"jsonrpc\":\"2.0\",\"method\":\"Issue.getBundleToken\",\"params\":{\"title_id\":1,\"issue_uid\":\"courier-1\",\"prev_bundle_token\":null},\"id\":0}")))
                .body(), StandardCharsets.UTF_8);
        String url = answer.replaceAll(".*\"url\":\"([^\"]+)\".*", "$1");
        HttpResponse<byte[]> r = send(HttpRequest.newBuilder(URI.create(url)).header("Authorization", auth).header("Accept", "application/zip"));
        assertEquals(200, r.statusCode());
        List<String> names = new ArrayList<>();
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(r.body()))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) names.add(e.getName());
        }
        assertTrue(names.contains("issue.json") && names.contains("articles.json") && names.contains("schemas/article-v1.json"));
        assertTrue(names.contains("inserts/2/weekend-1/issue.json"));
        // cover, four pages and one article image of the issue; cover, two pages and one image of the insert
        assertEquals(6, names.stream().filter(n -> n.startsWith("media/")).count());
        assertEquals(4, names.stream().filter(n -> n.startsWith("inserts/2/weekend-1/media/")).count());
    }
}
