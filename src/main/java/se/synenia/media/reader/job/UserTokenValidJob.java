package se.synenia.media.reader.job;

import se.synenia.domain.model.HttpError;
import se.synenia.media.reader.event.ApiTokenNotValidEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.DefaultRepository;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.prenlyapi.api.PrenlyRestApiImpl;
import se.synenia.prenlyapi.api.model.PrenlyErrorCodes;
import unnamed.ResponseInterceptor;

/**
 * Asks the server whether the stored user token is still valid. A refused token posts
 * ApiTokenNotValidEvent, on which the user is logged out.
 */
public class UserTokenValidJob extends Job {

    @Override
    public boolean onRun() {
        // Without a token or a connection there is nothing to check.
        if (!UserManager.INSTANCE.isLoggedIn() || !ConnectivityUtils.isConnectedToInternet()) {
            return false;
        }
        // The REST api of the current configuration, which the repository holds.
        PrenlyRestApiImpl api = ((DefaultRepository) RepositoryFactory.INSTANCE.obtainRepo()).restApi;
        // blockingFirst waits on this thread for the server's answer, and an error from the call
        // is thrown out of onRun.
        api.authenticateToken().blockingFirst();
        return true;
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // Blocking Rx calls may wrap the error in a RuntimeException, so the cause is checked when
        // there is one.
        Throwable cause = throwable.getCause() != null ? throwable.getCause() : throwable;
        // The REST call answers a refused token with the server's error code.
        boolean refused = cause instanceof ResponseInterceptor.ApiErrorException
                && PrenlyErrorCodes.ERROR_INVALID_AUTH_TOKEN.equals(((ResponseInterceptor.ApiErrorException) cause).errorCode);
        if (refused || cause instanceof HttpError.InvalidAuthTokenError) {
            // Sticky, so a subscriber that registers later still receives the event.
            EventBus.getDefault().postSticky(new ApiTokenNotValidEvent());
        }
        // The check is never re-run; a refused token is reported once, through the event.
        return false;
    }
}
