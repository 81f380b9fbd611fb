/*
 * Base for jobs that request a share link and report the outcome through caller-supplied actions.
 * onRun fetches the link from the subclass and runs the success action on success. An error result
 * is passed through handleError, so the usual network events fire before shouldReRunOnThrowable
 * picks a message. Subclasses provide the link request and the texts for not-allowed,
 * quota-exceeded and generic failures.
 */
package se.synenia.media.reader.job;

import android.content.Context;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.event.ApiTokenNotValidEvent;
import se.synenia.media.reader.event.net.RequestFailedEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ParametrizedRunnable;

import timber.log.Timber;

public abstract class ShareJob extends Job {

    private static final String TAG = ShareJob.class.getSimpleName();

    protected final Context context;
    private final Runnable successAction;
    private final ParametrizedRunnable<String> failureAction;

    public ShareJob(Context context,
                    Runnable successAction,
                    ParametrizedRunnable<String> failureAction) {
        this.context = context;
        this.successAction = successAction;
        this.failureAction = failureAction;
    }

    public abstract DataResult<String> getShareLink();

    public abstract String getMessageSharingNotAllowed();

    public abstract String getMessageSharingFailed();

    public abstract String getMessageQuotaExceeded();

    @Override
    public boolean onRun() {
        DataResult<String> result = getShareLink();

        if (result.indicatesSuccess()) {

            if (successAction != null) {
                successAction.run();
            }
        }
        else {
            handleError(result.error);
        }

        // The loop in Job.run ends after this single attempt; the return value of handleError is
        // not used here.
        return true;
    }


    @Override
    public boolean shouldReRunOnThrowable(Throwable e) {
        // Each HttpError subtype picks a message from the subclass. InvalidAuthTokenError only
        // posts a sticky token event and calls no failure action, and ServerUnreachableError calls
        // the failure action without a message and posts a RequestFailedEvent.
        if (e instanceof HttpError) {

           if (e instanceof HttpError.SharingResourceNotAllowed) {

               failureAction.run(getMessageSharingNotAllowed());
           }
           else if (e instanceof HttpError.NoQuotaLeftForSharingResource) {

               failureAction.run(getMessageQuotaExceeded());
           }
           else if (e instanceof HttpError.InvalidAuthTokenError) {

                EventBus.getDefault().postSticky(new ApiTokenNotValidEvent());
            }
            else if (e instanceof HttpError.ServerUnreachableError) {

                failureAction.run();
                EventBus.getDefault().post(new RequestFailedEvent(e.getMessage(), null, false));
            }
            else {
                failureAction.run(getMessageSharingFailed());
            }
            Timber.e("");

            return false;
        }

        // Any other throwable passes its localized message to the failure action when one was
        // given.
        Timber.e("");
        if (failureAction != null) {
            failureAction.run(e.getLocalizedMessage());
        }

        return false;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
