/*
 * Base for a coroutine that serves both as its own job and as the continuation its body resumes.
 * The constructor links to the parent job found in the given context, then builds its own context
 * with itself added. When the body finishes, resumeWith wraps a failure in a
 * CompletedExceptionally state and tries to complete once. onCompletionInternal later routes the
 * final state to onCompleted or onCancelled, which subclasses override and which do nothing here.
 */
package unnamed;

public abstract class AbstractCoroutine extends JobSupport implements Continuation, CoroutineScope {
    public final CoroutineContext context;

    public AbstractCoroutine(CoroutineContext parentContext, boolean initParentJob) {
        super(initParentJob);
        // The parent job is read from parentContext, not from this.context, because that field is
        // not yet assigned at this point.
        initParentJob((Job) parentContext.get(df1.g));
        this.context = parentContext.plus(this);
    }

    @Override
    public final void handleOnCompletionException(j61 exception) {
        gh0.e0(this.context, exception);
    }

    @Override
    public final String nameString() {
        return super.nameString();
    }

    @Override
    public final void onCompletionInternal(Object result) {
        if (!(result instanceof CompletedExceptionally)) {
            onCompleted(result);
            return;
        }
        CompletedExceptionally state = (CompletedExceptionally) result;
        Throwable th = state.cause;
        state.getClass();
        // The second argument is true only when the counter read through CompletedExceptionally.b
        // for this state is nonzero.
        onCancelled(th, CompletedExceptionally.b.get(state) != 0);
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    public void onCompleted(Object value) {
    }

    public void onCancelled(Throwable exception, boolean cancelled) {
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object result) {
        // sl3.a returns the failure held in a result, or null for a normal value. A failure is
        // stored as a CompletedExceptionally with false as its flag before completion is
        // attempted.
        Throwable th = sl3.a(result);
        if (th != null) {
            result = new CompletedExceptionally(th, false);
        }
        Object makeCompletingOnce$kotlinx_coroutines_core = makeCompletingOnce(result);
        // When makeCompletingOnce returns the xr1.b marker, the call ends without afterResume. Any
        // other returned state is handed on.
        if (makeCompletingOnce$kotlinx_coroutines_core == xr1.b) {
            return;
        }
        afterResume(makeCompletingOnce$kotlinx_coroutines_core);
    }

    @Override
    public final String cancellationExceptionMessage() {
        return getClass().getSimpleName().concat(" was cancelled");
    }
}
