package se.synenia.media.reader.job;

import se.synenia.domain.model.HttpError;
import se.synenia.media.reader.event.ApiTokenNotValidEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.prenlyapi.api.PrenlyRestApiImpl;

import static org.koin.java.KoinJavaComponent.get;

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
        PrenlyRestApiImpl api = get(PrenlyRestApiImpl.class);
        api.authenticateToken().blockingFirst();
        return true;
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        Throwable cause = throwable.getCause() instanceof HttpError ? throwable.getCause() : throwable;
        if (cause instanceof HttpError.InvalidAuthTokenError) {
            EventBus.getDefault().postSticky(new ApiTokenNotValidEvent());
        }
        return false;
    }
}
