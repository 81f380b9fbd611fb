/*
 * Runs a task body in a retry loop and records whether it succeeded. run calls onRun until it
 * returns, the job is stopped, or error handling declines a retry, and onRun's boolean becomes
 * completedSuccessfully. Any throwable goes through handleError, which posts a network event for
 * unreachable-server errors and then leaves the retry decision to shouldReRunOnThrowable, which
 * subclasses override.
 */
package se.synenia.media.reader.job;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import se.synenia.domain.model.HttpError;
import se.synenia.media.reader.event.error.CriticalErrorEvent;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.thread.Task;

import timber.log.Timber;

public abstract class Job implements Task {

    private static final String TAG = Job.class.getSimpleName();

    public enum ErrorReason {
        NETWORK_CONNECTION_MISSING_CONNECTION,
        NETWORK_CONNECTION_TIMEOUT
    }

    protected boolean mStopped = false;
    private boolean mSuccess = false;

    public abstract boolean onRun() throws InterruptedException, IOException;

    @Override
    public void run() {
        boolean shouldReRunAfterError = true;
        // stop only takes effect between attempts, and an onRun already in progress keeps going.
        // Example: onRun throws IOException, the default handler returns false, the loop ends and
        // mSuccess keeps its previous value, false on a first run.
        while (!mStopped && shouldReRunAfterError) {
            try {
                mSuccess = onRun();
                shouldReRunAfterError = false;
            }
            catch (Throwable e) {
                shouldReRunAfterError = handleError(e);
            }
        }
    }

    public boolean handleError(Throwable e) {
        Timber.e("");

        if (e instanceof HttpError.ServerUnreachableError) {
            postEventDependingOnServerUnreachableCause((HttpError.ServerUnreachableError) e);
        }

        return shouldReRunOnThrowable(e);
    }

    /**
     * Invoked for each Throwable catched when running the onRun method.
     * @param throwable Catched throwable from onRun call.
     * @return True to rerun the current job, false to stop job execution.
     */
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        Timber.w("");

        return false;
    }

    @Override
    public void stop() {
        mStopped = true;
    }

    @Override
    public boolean completedSuccessfully() {
        return mSuccess;
    }

    private void postEventDependingOnServerUnreachableCause(HttpError.ServerUnreachableError e) {
        Timber.e("");
        Throwable originalCause = e.getCause();

        // Only three causes post an event, and any other cause, or none, posts nothing.
        // UnknownHostException maps to a missing-connection critical error and
        // SocketTimeoutException to a timeout one, while FileNotFoundException lets
        // NoInternetConnectionEvent work out its own cause.
        if (originalCause != null) {
            if (originalCause instanceof UnknownHostException) {
                EventBus.getDefault().post(new CriticalErrorEvent(Job.class, ErrorReason.NETWORK_CONNECTION_MISSING_CONNECTION, null, e));
            }
            else if (originalCause instanceof FileNotFoundException) {
                EventBus.getDefault().post(NoInternetConnectionEvent.autoDetermineCause());
            }
            else if (originalCause instanceof SocketTimeoutException) {
                EventBus.getDefault().post(new CriticalErrorEvent(Job.class, ErrorReason.NETWORK_CONNECTION_TIMEOUT, null, e));
            }
        }
    }
}
