/*
 * Serves as the authority when no login applies. Login just runs the callback and skips
 * loginSuccess, so the user manager is not told of a login. The overridden logout, onResult and
 * redirect hooks do nothing.
 */
package se.synenia.media.reader.net.authorization;

import android.content.Intent;

/**
 * Does nothing. Is used when no authority applies
 */
public class NoAuthority extends AuthorityBase {
    @Override
    public void login(Runnable runAfterLoginSuccess) {
        runAfterLoginSuccess.run();
    }

    @Override
    public void logout() { }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public void handleCodeFromRedirect(String code, String state) { }
}
