package se.synenia.media.reader.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.synenia.media.reader.ContentServerRunner.signIn;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;


import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.Preferences;

/**
 * Settings' login row opens the login dialog, its Login button off while the fields are empty; a
 * field left empty says so; a wrong password shows the wrong-credentials message
 * and keeps it open, the right one signs the user in against the content server and the row turns
 * into a logout row, which signs the user out after asking, here and on the server. A token that the
 * server has revoked signs the user out on the next resume. While signed in, the delete-account row
 * opens the configuration's page.
 */
@RunWith(ContentServerRunner.class)
public class LoginTest {

    @After
    public void closeStartPages() {
        // Closes the start pages a test launched, so the next test begins with none open.
        ContentServerRunner.closeStartPages();
    }

    @Test
    public void loginFromSettings() throws Exception {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        View decor = activity.getWindow().getDecorView();
        TextView row = settingsRow(decor);
        assertEquals("Login", row.getText().toString());

        View form = openLoginDialog(activity);
        // With empty fields Login is off, and a field left empty says what is missing.
        assertFalse(form.findViewById(R.id.login_button).isEnabled());
        // Focusing the username and then the password leaves the username empty behind, which
        // brings up its error label.
        form.findViewById(R.id.username_input).requestFocus();
        form.findViewById(R.id.password_input).requestFocus();
        TextView missing = form.findViewById(R.id.username_error_label);
        assertTrue(missing.isShown());
        assertEquals(activity.getString(se.synenia.media.reader.base.R.string.login_empty_username), missing.getText().toString());
        TextView error = form.findViewById(R.id.login_error_label);
        signIn(form, "bert", "wrong");
        // The answer comes from the content server, so wait until the label is both shown and
        // filled.
        ContentServerRunner.waitUntil(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertEquals(activity.getString(se.synenia.media.reader.base.R.string.login_failed_customer_number_or_email),
                error.getText().toString());
        // A wrong password neither signs in nor closes the dialog.
        assertTrue(!UserManager.INSTANCE.isLoggedIn() && form.isAttachedToWindow());

        signIn(form, "anna", "anna123");
        ContentServerRunner.waitUntil(() -> "Logout".contentEquals(row.getText()));
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertEquals("Anna", ((TextView) decor.findViewById(R.id.user_name_text)).getText().toString());
        // Kept for checking, from the server's side, that logout ended this token.
        String token = Preferences.getPrenlyToken();
        String base = System.getProperty("reader.contentUrl");
        // A session cookie for the server's URL; logout must remove it.
        CookieManager.getInstance().setCookie(base, "session=anna");

        // Signed in, the account can be deleted on the configuration's web page.
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.delete_account).isShown());
        decor.findViewById(R.id.delete_account).performClick();
        Intent deleteAccount = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deleteAccount.getAction());
        // Only the path end is checked, so the base URL may vary.
        assertTrue(deleteAccount.getDataString().endsWith("/account/delete"));

        // Logout asks first; yes signs the user out, on the server too.
        decor.findViewById(R.id.login_button).performClick();
        // Idling the main looper shows the confirmation dialog before its OK button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        ContentServerRunner.waitUntil(() -> "Login".contentEquals(row.getText()));
        assertFalse(UserManager.INSTANCE.isLoggedIn());
        assertEquals("", Preferences.getUser().getFirstname());
        // The old token now gets 401 from the server, so logout ended the session there as well.
        assertEquals(401, authentications("GET", token));
        // The cookie is removed later than the row changes, so wait for it first.
        ContentServerRunner.waitUntil(() -> CookieManager.getInstance().getCookie(base) == null);
        assertEquals(null, CookieManager.getInstance().getCookie(base));
    }

    @Test
    public void revokedTokenLogsOutOnResume() throws Exception {
        ContentServerRunner.bindAudioService();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Built from a launcher intent and kept by the test, so it can be paused and resumed
        // below.
        ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class, launcher).setup();
        StartPageActivity activity = controller.get();
        TextView row = settingsRow(activity.getWindow().getDecorView());
        signIn(openLoginDialog(activity), "anna", "anna123");
        ContentServerRunner.waitUntil(() -> "Logout".contentEquals(row.getText()));

        // The server ends the session (as a logout on the web would); the app finds out on resume.
        assertEquals(204, authentications("DELETE", Preferences.getPrenlyToken()));
        // A full stop-restart-resume cycle is what makes the app check its token.
        controller.pause().stop().restart().resume();
        ContentServerRunner.waitUntil(() -> "Login".contentEquals(row.getText()));
        assertFalse(UserManager.INSTANCE.isLoggedIn());

        // Signing in again holds across the next resume.
        signIn(openLoginDialog(activity), "anna", "anna123");
        ContentServerRunner.waitUntil(() -> "Logout".contentEquals(row.getText()));
        // This resume must keep the user signed in, because the new token is still valid.
        controller.pause().stop().restart().resume();
        // The token check is among the background tasks the resume posted; its answer is in once they have run.
        ScheduledThreadPoolExecutor background = Dispatch.getThreadPoolExecutor();
        // getTaskCount counts every task scheduled so far. Once the completed count reaches it,
        // each task the resume posted has run, the token check included.
        long posted = background.getTaskCount();
        ContentServerRunner.waitUntil(() -> background.getCompletedTaskCount() >= posted);
        assertTrue(background.getCompletedTaskCount() >= posted);
        // Delivers to the main thread whatever the background tasks posted back, before the login
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        controller.close();
    }

    private static TextView settingsRow(View decor) throws InterruptedException {
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.login_text) != null);
        return decor.findViewById(R.id.login_text);
    }

    private static View openLoginDialog(StartPageActivity activity) throws InterruptedException {
        activity.getWindow().getDecorView().findViewById(R.id.login_button).performClick();
        // The login form is found by the dialog's tag.
        return ContentServerRunner.dialogView(activity, LoginModalDialog.getStaticDialogTag());
    }

    /** Calls the content server's authentications endpoint with a user token, as another client of it. */
    static int authentications(String method, String token) throws IOException {
        URL url = new URL(System.getProperty("reader.contentUrl") + "/api/native-reader/v1/authentications");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        // The client header identifies the caller as a content client; the bearer token names the
        // user.
        c.setRequestProperty("X-Synenia-Content-Client-Authorize",
                Base64.getEncoder().encodeToString("test|secret".getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("Authorization", "Bearer " + token);
        // getResponseCode returns error statuses such as 401 instead of throwing, so the caller
        // can assert them.
        int status = c.getResponseCode();
        c.disconnect();
        return status;
    }
}
