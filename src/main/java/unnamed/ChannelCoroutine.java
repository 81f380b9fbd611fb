/*
 * Couples a coroutine job with a channel: every send, receive, poll, iterator and close call is
 * forwarded to the wrapped channel, while the job's lifecycle drives the channel. Normal
 * completion closes the channel without a cause, exceptional completion closes it with the
 * failure, and cancelling the job cancels the channel and then the job.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ChannelCoroutine extends CoroutineBase implements ProducingScope, DuplexChannel {
    public final DuplexChannel delegate;

    public ChannelCoroutine(ExecutionContext context, ChannelBuffer channel) {
        super(context, true);
        this.delegate = channel;
    }

    @Override
    public final boolean isActive() {
        return super.isActive();
    }

    @Override
    public final void onCompletionExceptionally(Throwable th, boolean z) {
        // If the channel was already closed, the failure cannot be delivered through it, so it
        // goes to the context's exception handler unless the boolean argument is true.
        if (this.delegate.close(th)) {
            return;
        }
        if (!z) {
            Exceptions.handleCoroutineException(this.context, th);
        }
    }

    @Override
    public final boolean close(Throwable th) {
        return this.delegate.close(th);
    }

    @Override
    public final void onCompleted(Object obj) {
        close(null);
    }

    @Override
    public final void invokeOnClose(CloseHandler onFull) {
        this.delegate.invokeOnClose(onFull);
    }

    @Override
    public final Object send(Object element, SuspendContinuation continuation) {
        return this.delegate.send(element, continuation);
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        Object state = getState();
        // Already completed exceptionally or being cancelled: nothing to do.
        if (!(state instanceof HandledException)) {
            if (!(state instanceof FinishingState) || !((FinishingState) state).isCancelling()) {
                // A null cause is replaced by a CancelledJobException that carries this job and
                // its cancellation message.
                if (cancellationException == null) {
                    cancellationException = new CancelledJobException(getCancellationMessage(), null, this);
                }
                cancelInternal(cancellationException);
            }
        }
    }

    @Override
    public final Object poll() {
        return this.delegate.poll();
    }

    @Override
    public final ReceiveIterator iterator() {
        return this.delegate.iterator();
    }

    @Override
    public final Object trySend(Object e) {
        return this.delegate.trySend(e);
    }

    @Override
    public final boolean isClosedForSend() {
        return this.delegate.isClosedForSend();
    }

    @Override
    public final Object receive(SuspendFrame frame) {
        return this.delegate.receive(frame);
    }

    @Override
    public final void cancelInternal(CancellationException cause) {
        // The channel is cancelled with the same cause before cancelImpl runs the job's own
        // cancellation.
        this.delegate.cancel(cause);
        cancelImpl(cause);
    }
}
