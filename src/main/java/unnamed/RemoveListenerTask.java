/*
 * API call task that removes the listener entry keyed by null from the client connection and
 * completes its task with false. runSafely routes every outcome into the TaskCompleter. Remote
 * errors become failures with a status derived from the exception, and runtime exceptions are set
 * directly.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class RemoveListenerTask extends ApiCallTask {
    public final TaskCompleter taskCompleter;

    public RemoveListenerTask(TaskCompleter taskCompleter) {
        super(4);
        this.taskCompleter = taskCompleter;
    }

    @Override
    public final void attachResult(ResultTracker tracker, boolean flag) {
    }

    @Override
    public final boolean isAvailable(ClientConnection connection) {
        InlineUtils.consumeValue(connection.listeners.get(null));
        // The lookup result is discarded, and the task always reports itself as not available.
        return false;
    }

    @Override
    public final ApiFeature[] getRequiredFeatures(ClientConnection connection) {
        InlineUtils.consumeValue(connection.listeners.get(null));
        return null;
    }

    @Override
    public final void onFailure(Status status) {
        // The status is wrapped in StatusException so the task completes exceptionally.
        this.taskCompleter.setException(new StatusException(status));
    }

    @Override
    public final void onException(RuntimeException runtimeException) {
        this.taskCompleter.setException(runtimeException);
    }

    @Override
    public final void runSafely(ClientConnection connection) throws DeadObjectException {
        try {
            if (false) {
                throw (DeadObjectException) null;
            }
            doExecute(connection);
        } catch (DeadObjectException e) {
            // A dead remote object is reported and also rethrown to the caller; other remote
            // errors are only reported.
            onFailure(ApiCallTask.statusFromRemote(e));
            throw e;
        } catch (RemoteException e) {
            onFailure(ApiCallTask.statusFromRemote(e));
        } catch (RuntimeException e) {
            this.taskCompleter.setException(e);
        }
    }

    /**
     * The removed entry is discarded, and the result is always false.
     */
    public final void doExecute(ClientConnection connection) {
        InlineUtils.consumeValue(connection.listeners.remove(null));
        this.taskCompleter.setResult(Boolean.FALSE);
    }
}
