package se.synenia.media.reader.net.authorization;

import android.content.Intent;

import se.synenia.media.reader.usermanager.UserManager;

/**
 * Every authority shares the one UserManager singleton for recording login and logout state.
 */
public abstract class AuthorityBase {
    protected final UserManager userManager = UserManager.INSTANCE;

    public AuthorityBase() {
    }

    /**
     * The argument is ignored, so this constructor behaves like the no-argument one.
     */
    @Deprecated
    public AuthorityBase(String s) {
    }

    /**
     * Do any checks and only call loginSuccess if everything is set in place
     */
    public abstract void login(Runnable runAfterLoginSuccess);

    public final void login() {
        // Runs login with no follow-up action.
        login(() -> {});
    }

    public void loginSuccess(Runnable runAfterLoginSuccess) {
        // The callback runs before UserManager records the login, so at that point it can still
        // see the logged-out state.
        runAfterLoginSuccess.run();
        userManager.handleLoginSuccess();
    }

    abstract public void logout();

    public void logoutSuccess() {
        // Passing true to logoutRemotely is the same for every logout path that goes through this
        // method.
        userManager.logoutRemotely(true);
    }

    /**
     * Gives the authority the chance to handle a particular return result from an activity
     */
    public abstract void onResult(int requestCode, int resultCode, Intent data);

    /**
     * Notify that a code is passed from a redirect
     */
    abstract public void handleCodeFromRedirect(String code, String state);


    /**
     * Notify that the logout succeeded
     */
    public void handleLogoutSuccessFromRedirect() {
        logoutSuccess();
    }
}
