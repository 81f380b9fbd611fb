/*
 * Dispatcher that sends work to the main immediate dispatcher unless a pausing queue has to hold
 * it. A block is queued when no main-thread hop is needed and the queue is paused but not
 * finished. Otherwise the block is wrapped together with the queue and handed to the immediate
 * dispatcher.
 */
package unnamed;

import java.util.Queue;

public final class UiDispatcher extends TaskDispatcher {
    public final PausingQueue dispatchQueue = new PausingQueue();

    @Override
    public final boolean isDispatchNeeded(ExecutionContext context) {
        RuntimeChecks.checkNotNullParameter(context, "context");
        MainTaskDispatcher main = DispatcherHolder.main;
        if (((HandlerTaskDispatcher) MainDispatcherProvider.dispatcher).immediate.isDispatchNeeded(context)) {
            return true;
        }
        PausingQueue dispatchQueue = this.dispatchQueue;
        // True when a main-thread hop is needed, or when the queue is paused and not yet finished.
        return !(dispatchQueue.finished || !dispatchQueue.paused);
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        RuntimeChecks.checkNotNullParameter(context, "context");
        RuntimeChecks.checkNotNullParameter(block, "block");
        PausingQueue dispatchQueue = this.dispatchQueue;
        // Forces a NullPointerException right away if the queue were null.
        dispatchQueue.getClass();
        MainTaskDispatcher main = DispatcherHolder.main;
        HandlerTaskDispatcher immediate = ((HandlerTaskDispatcher) MainDispatcherProvider.dispatcher).immediate;
        boolean isDispatchNeeded = false;
        if (!immediate.isDispatchNeeded(context)) {
            isDispatchNeeded = !dispatchQueue.finished && dispatchQueue.paused;
        }
        if (isDispatchNeeded) {
            // A queue that refuses the block causes an exception rather than silently dropping the
            // work.
            if (!((Queue) dispatchQueue.queue).offer(block)) {
                throw new IllegalStateException("cannot enqueue any more runnables".toString());
            }
            dispatchQueue.drainQueue();
            return;
        }
        immediate.dispatch(context, new IndexedRunnable(6, dispatchQueue, block));
    }
}
