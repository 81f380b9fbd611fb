/*
 * Runnable that runs execute() and reports any Exception it throws to an optional FailureListener
 * instead of letting it escape.
 */
package unnamed;

public abstract class CallbackRunnable implements Runnable {
    public final FailureListener callback;

    public CallbackRunnable(FailureListener listener) {
        this.callback = listener;
    }

    public abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            FailureListener listener = this.callback;
            // With the no-argument constructor the listener is null, so the exception is
            // swallowed; Errors are not caught and still propagate.
            if (listener != null) {
                listener.onFailure(e);
            }
        }
    }

    public CallbackRunnable() {
        this.callback = null;
    }
}
