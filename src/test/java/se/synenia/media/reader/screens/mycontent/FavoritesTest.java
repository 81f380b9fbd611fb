/*
 * Starts the reader against the content server that ContentServerRunner provides, stars titles on
 * one tab and checks the list on another. It also checks the favourite ids that the server stores
 * for the account. The helpers find views by position: tab picks a bottom-bar item by index, page
 * finds the ViewPager2's shown page, and row scans that page's list for a title. Every step that
 * waits on the UI or the network polls through ContentServerRunner.waitUntil, so assertions run
 * only after that work has settled. serverFavourites signs in over HTTP on its own and cuts the id
 * array out of the profile JSON with regular expressions.
 */
package se.synenia.media.reader.screens.mycontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.usermanager.UserManager;

/**
 * The star on the titles tab makes a title a favourite: My content lists it, and for a signed-in
 * user the content server keeps it; favourites starred before signing in are offered for transfer
 * after it and moved to the account.
 */
@RunWith(ContentServerRunner.class)
public class FavoritesTest {

    @Test
    public void starredTitleIsAFavourite() throws Exception {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        signIn(activity, "bert", "bert123");
        star(activity, "Garden Monthly");
        // Tab index 3 is the page that favourites reads after starring; its list can fill late,
        // hence the wait below.
        tab(activity, 3).performClick();
        // The wait only needs the title to appear; the assertion after it then requires that the
        // list holds exactly that one title.
        ContentServerRunner.waitUntil(() -> favourites(activity).contains("Garden Monthly"));
        assertEquals(List.of("Garden Monthly"), favourites(activity));
        // serverFavourites strips spaces, so "[3]" means the account's stored array holds title 3
        // and nothing else.
        assertEquals("[3]", serverFavourites("bert", "bert123"));
    }

    @Test
    public void favouritesFromBeforeLoginAreTransferred() throws Exception {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        // Starred while signed out, so the favourite exists only in the app when the sign-in below
        // happens.
        star(activity, "Weekend Extra");
        signIn(activity, "cora", "cora123");
        // The transfer offer is an AlertDialog shown after signing in; its positive button accepts
        // the transfer.
        ContentServerRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The transfer reaches the server asynchronously, so the server is polled. The string
        // comparison is exact, so the ids must come back in this order with no others.
        ContentServerRunner.waitUntil(() -> serverFavourites("cora", "cora123").equals("[3,2]"));
        assertEquals("[3,2]", serverFavourites("cora", "cora123"));
        tab(activity, 3).performClick();
        ContentServerRunner.waitUntil(() -> favourites(activity).size() == 2);
        // containsAll ignores order; the list's text is the failure message.
        assertTrue(favourites(activity).toString(), favourites(activity).containsAll(List.of("Weekend Extra", "Garden Monthly")));
    }

    /** Taps the star of a title on the titles tab and waits for the star to turn. */
    private static void star(StartPageActivity activity, String title) throws InterruptedException {
        // Tab index 2 is the titles tab that holds the stars.
        tab(activity, 2).performClick();
        ContentServerRunner.waitUntil(() -> row(activity, title) != null);
        View icon = row(activity, title).findViewById(R.id.title_icon);
        // The wait at the end compares by reference with this constant state, so it ends once the
        // icon shows a drawable with a different one.
        Object before = ((ImageView) icon).getDrawable().getConstantState();
        icon.performClick();
        // Row and icon are looked up again on each poll because the list can rebind its rows after
        // the click.
        ContentServerRunner.waitUntil(() -> before != ((ImageView) row(activity, title).findViewById(R.id.title_icon)).getDrawable().getConstantState());
    }

    private static View row(StartPageActivity activity, String title) {
        RecyclerView list = page(activity).findViewById(R.id.titles_list);
        // list is null when page returned a blank View. Only the list's current children are
        // scanned, so a title scrolled out of view is not found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (ContentServerRunner.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        // null means not found yet; star waits until this turns non-null.
        return null;
    }

    private static List<String> favourites(StartPageActivity activity) {
        View list = page(activity).findViewById(R.id.titles_list);
        // A missing or hidden list yields an empty list rather than an exception, so the polling
        // conditions above simply keep polling.
        return list == null || list.getVisibility() != View.VISIBLE ? List.of() : ContentServerRunner.texts(list);
    }

    private static View page(StartPageActivity activity) {
        androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // ViewPager2's first child is its internal RecyclerView; the holder bound at the current
        // item is the page on screen.
        RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        // While no holder is bound, a detached blank View is returned, so findViewById on it gives
        // null instead of a NullPointerException.
        return page == null ? new View(activity) : page.itemView;
    }

    private static View tab(StartPageActivity activity, int position) {
        // The BottomNavigationView's child 0 is its menu view, whose children are the items in
        // menu order.
        return ((ViewGroup) activity.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0)).getChildAt(position);
    }

    /** Signs in through the settings tab's login dialog, as LoginTest does. */
    private static void signIn(StartPageActivity activity, String username, String password) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.login_button) != null);
        decor.findViewById(R.id.login_button).performClick();
        ContentServerRunner.signIn(ContentServerRunner.dialogView(activity, LoginModalDialog.getStaticDialogTag()), username, password);
        // Both conditions are required: a session, and the login dialog gone, so later taps don't
        // land while the dialog still covers the page.
        ContentServerRunner.waitUntil(() -> UserManager.INSTANCE.isLoggedIn()
                && activity.getSupportFragmentManager().findFragmentByTag(LoginModalDialog.getStaticDialogTag()) == null);
    }

    /** The user's favourite title ids as the content server holds them, read with a login of its own. */
    private static String serverFavourites(String username, String password) {
        try {
            // The token is taken from the JSON body by capture group; if the key is absent,
            // replaceAll returns the body unchanged.
            String token = call("POST", "authentications/username", null, "username=" + username + "&password=" + password)
                    .replaceAll(".*\"prenly_user_token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
            // Spaces are removed so that "[3, 2]" and "[3,2]" compare equal in the tests.
            return call("GET", "me", token, null).replaceAll(".*\"title_ids\"\\s*:\\s*(\\[[^]]*]).*", "$1").replace(" ", "");
        } catch (IOException e) {
            // Wrapped unchecked so that callers, including the polling lambdas, need not handle
            // IOException.
            throw new IllegalStateException(e);
        }
    }

    private static String call(String method, String path, String token, String form) throws IOException {
        // The server's base URL comes from the reader.contentUrl system property.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("reader.contentUrl") + "/api/native-reader/v1/" + path).openConnection();
        http.setRequestMethod(method);
        // Each call sends the client header: the Base64 of a fixed client string.
        http.setRequestProperty("X-Synenia-Content-Client-Authorize", Base64.getEncoder().encodeToString("test|test".getBytes(StandardCharsets.UTF_8)));
        if (token != null) {
            http.setRequestProperty("Authorization", "Bearer " + token);
        }
        // With a form, the body is written before any response is read; HttpURLConnection sends
        // the request when the input stream is first asked for.
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an error status, so a rejected login ends in
        // serverFavourites' IllegalStateException.
        try (java.io.InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
