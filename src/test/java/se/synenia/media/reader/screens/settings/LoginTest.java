package se.synenia.media.reader.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.usermanager.UserManager;

/**
 * Settings' login row opens the login dialog; a wrong password shows an error and keeps it open, the
 * right one signs the user in against the content server and the row turns into a logout row, which
 * signs the user out after asking; while signed in, the delete-account row opens the configuration's page.
 */
@RunWith(ContentServerRunner.class)
public class LoginTest {

    @Test
    public void loginFromSettings() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        View decor = activity.getWindow().getDecorView();
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.login_text) != null);
        TextView row = decor.findViewById(R.id.login_text);
        assertEquals("Login", row.getText().toString());

        decor.findViewById(R.id.login_button).performClick();
        ContentServerRunner.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(LoginModalDialog.getStaticDialogTag()) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LoginModalDialog.getStaticDialogTag());
        View form = dialog.requireView();
        TextView error = form.findViewById(R.id.login_error_label);

        signIn(form, "anna", "wrong");
        ContentServerRunner.waitUntil(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertTrue(!UserManager.INSTANCE.isLoggedIn() && dialog.isAdded());

        signIn(form, "anna", "anna123");
        ContentServerRunner.waitUntil(() -> "Logout".contentEquals(row.getText()));
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertEquals("Anna", ((TextView) decor.findViewById(R.id.user_name_text)).getText().toString());

        // Signed in, the account can be deleted on the configuration's web page.
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.delete_account).isShown());
        decor.findViewById(R.id.delete_account).performClick();
        Intent deleteAccount = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deleteAccount.getAction());
        assertTrue(deleteAccount.getDataString().endsWith("/account/delete"));

        // Logout asks first; yes signs the user out.
        decor.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        ContentServerRunner.waitUntil(() -> "Login".contentEquals(row.getText()));
        assertFalse(UserManager.INSTANCE.isLoggedIn());
    }

    private static void signIn(View form, String username, String password) {
        ((EditText) form.findViewById(R.id.username_input)).setText(username);
        ((EditText) form.findViewById(R.id.password_input)).setText(password);
        form.findViewById(R.id.login_button).performClick();
    }
}
