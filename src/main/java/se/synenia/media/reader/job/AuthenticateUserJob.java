/*
 * Runs a blocking username and password authentication against the repository and reports the
 * outcome through an optional callback, passing null on success or an HttpError otherwise. Error
 * responses are handed to handleError. Thrown exceptions reach the callback through
 * shouldReRunOnThrowable: non-HTTP errors are wrapped as HttpError.Unknown, and an unreachable
 * server also posts a NoInternetConnectionEvent.
 */
package se.synenia.media.reader.job;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.OneArgFunction;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;

import timber.log.Timber;

public class AuthenticateUserJob extends Job {

    public static final int UNKNOWN_ERROR = 1;
    public static final int NO_INTERNET_ERROR = 2;

    private static final String TAG = AuthenticateUserJob.class.getSimpleName();

    private final UserManager userManager = UserManager.INSTANCE;
    private String username;
    private String password;
    private boolean askPolite;
    private OneArgFunction<HttpError> completion;

    public AuthenticateUserJob(String username, String password, boolean askPolite, OneArgFunction<HttpError> completion) {
        this.username = username;
        this.password = password;
        this.askPolite = askPolite;
        this.completion = completion;
    }

    @Override
    public boolean onRun() {
        // The stored token is cleared before the request, so a failed attempt leaves no earlier
        // token behind.
        Preferences.setPrenlyToken("");
        Repository repo = RepositoryFactory.INSTANCE.obtainRepo();
        ApiEmptyResponse apiEmptyResponse = repo.authenticate(username, password, askPolite);
        Timber.d("", apiEmptyResponse.indicatesSuccess());
        if (apiEmptyResponse.indicatesSuccess()) {
            complete(null);
        } else {
            handleError(apiEmptyResponse.getError());
        }

        // Runs after both success and error responses, but is skipped if authenticate throws.
        repo.clearContextTokenData();
        userManager.handleUserTokenChanged();
        return true;
    }

    private void handleHttpError(HttpError httpError) {
        if (httpError instanceof HttpError.ServerUnreachableError) {
            // Posted before the callback is invoked.
            EventBus.getDefault().post(NoInternetConnectionEvent.autoDetermineCause());
        }
        complete(httpError);
        Timber.e("");
    }

    /**
     * A null completion is allowed; a null argument is what signals success to it.
     */
    private void complete(HttpError httpError) {
        if (completion != null) {
            completion.apply(httpError);
        }
    }

    private void handleErrorWhileAuthenticating(Throwable throwable) {
        if (throwable instanceof HttpError) {
            handleHttpError((HttpError) throwable);
        } else {
            // Wrapping keeps the callback's argument an HttpError for every failure.
            complete(new HttpError.Unknown(throwable));
            Timber.d("");
        }
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // The error is reported through the completion; the job is never rerun.
        handleErrorWhileAuthenticating(throwable);
        return false;
    }

    @Override
    public String toString() {
        return TAG;
    }

}
