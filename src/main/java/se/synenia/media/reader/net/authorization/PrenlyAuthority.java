/*
 * Logs in through a modal login dialog on the current activity. Logout reports success at once,
 * and activity results and redirect codes are ignored.
 */
package se.synenia.media.reader.net.authorization;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.dialog.LoginModalDialog;

class PrenlyAuthority extends AuthorityBase {

    @Override
    public void login(Runnable runAfterLoginSuccess) {
        String tag = LoginModalDialog.getStaticDialogTag();
        // The current activity must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentActivity activity = (FragmentActivity) SyneniaReaderApplication.getCurrentActivity();
        // If a dialog with this tag is already showing, no second one opens and this call's
        // callback is dropped.
        if (activity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
            // On success the dialog calls loginSuccess, which runs the caller's callback before
            // notifying the user manager.
            LoginModalDialog.newInstance(() -> loginSuccess(runAfterLoginSuccess)).show(activity);
        }
    }

    @Override
    public void logout() {
        logoutSuccess();
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void handleCodeFromRedirect(String code, String state) {
    }
}
