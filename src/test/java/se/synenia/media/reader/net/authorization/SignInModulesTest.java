package se.synenia.media.reader.net.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.stubs.spid.StandInSpidAuthority;

/**
 * The sign-in module is the one the server's configuration names (a setting of the stand-in). With
 * the authorization-code module the login row opens the authorization page in the browser; its
 * redirect back with the code signs the user in, while a redirect with another state is refused
 * before the code is used. The Spid module (its SDK's stand-in) signs the user in from the login row
 * through the same page; the no-auth configuration signs nobody in from it.
 */
@RunWith(ContentServerRunner.class)
public class SignInModulesTest {

    /**
     * The module is chosen through a system property. Clearing it gives the next test the default
     * configuration.
     */
    @After
    public void defaultModule() {
        System.clearProperty("contentserver.auth");
    }

    @Test
    public void authorizationCodeRedirectSignsIn() throws Exception {
        ActivityController<StartPageActivity> controller = start("oauth2-authorization-code");
        StartPageActivity activity = controller.get();
        TextView row = loginRow(activity, OAuthAuthority.class);
        Intent browser = openSignInPage(activity);
        Uri page = browser.getData();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // This compares only the part before the query string. The page URL must carry a query,
        // because without one indexOf gives -1 and substring throws.
        assertEquals(System.getProperty("reader.contentUrl") + "/oauth/authorize", page.toString().substring(0, page.toString().indexOf('?')));
        assertEquals("daily-reader", page.getQueryParameter("client_id"));

        // The user signs in on the page, which redirects to the app with a code and the state.
        Uri redirect = Uri.parse(signInOnPage(page.getQueryParameter("redirect_uri"), page.getQueryParameter("state"), "anna"));
        String code = redirect.getQueryParameter("code");
        // The same code is sent with a wrong state. It must be refused before the code is
        // exchanged, so the real redirect that follows can still use it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, redirect.buildUpon().clearQuery()
                .appendQueryParameter("code", code).appendQueryParameter("state", "forged").build()));
        // A fixed settle is used because the test waits for something not to happen. Each round is
        // 250 ms of real time plus 500 ms of main looper time.
        settle(4);
        assertFalse(UserManager.INSTANCE.isLoggedIn());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, redirect));
        ContentServerRunner.waitUntil(() -> "Logout".contentEquals(row.getText()));
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertEquals("Anna", ((TextView) activity.findViewById(R.id.user_name_text)).getText().toString());
    }

    @Test
    public void spidLoginRowSignsIn() throws Exception {
        ActivityController<StartPageActivity> controller = start("spid");
        StartPageActivity activity = controller.get();
        TextView row = loginRow(activity, StandInSpidAuthority.class);
        Uri page = openSignInPage(activity).getData();
        assertEquals("daily-reader", page.getQueryParameter("client_id"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(signInOnPage(page.getQueryParameter("redirect_uri"), page.getQueryParameter("state"), "dora"))));
        ContentServerRunner.waitUntil(() -> "Logout".contentEquals(row.getText()));
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertEquals("Dora", ((TextView) activity.findViewById(R.id.user_name_text)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void noAuthLoginRowSignsNobodyIn() throws Exception {
        StartPageActivity activity = start("none").get();
        TextView row = loginRow(activity, NoAuthority.class);
        // This drains the activities the start page started on its own, so that a later null shows
        // the login tap started nothing.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start page's own starts
        }
        activity.getWindow().getDecorView().findViewById(R.id.login_button).performClick();
        settle(2);
        // The tap must open neither the login dialog nor a browser.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LoginModalDialog.getStaticDialogTag()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Login", row.getText().toString());
        assertFalse(UserManager.INSTANCE.isLoggedIn());
    }

    private static ActivityController<StartPageActivity> start(String module) {
        // The property must be set before the activity is built, so that the configuration the app
        // fetches names this module.
        System.setProperty("contentserver.auth", module);
        ContentServerRunner.bindAudioService();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(StartPageActivity.class, launcher).setup();
    }

    private static TextView loginRow(StartPageActivity activity, Class<?> authority) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.login_text) != null);
        // The authority follows the configuration once it has arrived.
        ContentServerRunner.waitUntil(() -> authority.isInstance(AuthorityFactory.getAuthority()));
        return decor.findViewById(R.id.login_text);
    }

    /** Posts the sign-in form of the stand-in's authorization page, as the browser does; returns the redirect. */
    private static String signInOnPage(String redirectUri, String state, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("reader.contentUrl") + "/oauth/authorize").openConnection();
        // The 302's Location header is the result, so following the redirect would lose it.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // redirect_uri and state are URL-encoded because they go back verbatim. The user name and
        // password are sent as they stand.
        String form = "redirect_uri=" + URLEncoder.encode(redirectUri, "UTF-8") + "&state=" + URLEncoder.encode(state, "UTF-8")
                + "&username=" + user + "&password=" + user + "123";
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A 302 means the page accepted the sign-in and redirected to the app with the code and
        // state.
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // The sleep lets background threads such as network calls make progress. idleFor then
            // runs the main looper 500 ms ahead.
            Thread.sleep(250);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Taps the Login row and returns the intent that opens the sign-in page. */
    private static Intent openSignInPage(StartPageActivity activity) {
        activity.getWindow().getDecorView().findViewById(R.id.login_button).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Activities the start page started itself come first. The tap must have queued a start
        // with data, or the loop reaches null and throws.
        while (browser.getData() == null) {
            browser = shadowOf(activity).getNextStartedActivity(); // the start page's own starts come first
        }
        return browser;
    }
}
