/*
 * Maps an upstream value to an Iterable and emits its elements downstream, completing once the
 * iterable is drained. Every onNext call ends with onComplete, onError or a return on
 * cancellation, so only one upstream value is handled. In push mode the elements are sent in a
 * loop. When fusion with mode bit 2 is granted, the iterator is parked in current instead, and the
 * consumer pulls the elements through poll.
 */
package unnamed;

import java.util.Iterator;
import java.util.Objects;

public final class FlattenIterableObserver extends FusedQueueBase implements UpstreamObserver {
    public volatile boolean cancelled;
    public volatile Iterator<Object> current;
    public boolean fusionRequested;
    public final DownstreamObserver downstream;
    public final ResultMapper mapper;
    public UpstreamLink upstream;

    public FlattenIterableObserver(DownstreamObserver downstream, ResultMapper function) {
        this.downstream = downstream;
        this.mapper = function;
    }

    @Override
    public final void onNext(Object obj) {
        DownstreamObserver downstream = this.downstream;
        Iterator<Object> iterator;
        boolean hasNext;
        Throwable error;
        try {
            // A failure in the mapper, the Iterable cast or the first hasNext goes to
            // downstream.onError, after FatalErrors.throwIfFatal, before anything is emitted.
            iterator = ((Iterable) this.mapper.mapValue(obj)).iterator();
            hasNext = iterator.hasNext();
        } catch (Throwable th) {
            FatalErrors.throwIfFatal(th);
            downstream.onError(th);
            return;
        }
        // An empty iterable completes at once, with no onNext.
        if (!hasNext) {
            downstream.onComplete();
            return;
        }
        // In the fused path, the null onNext only signals that items are ready. onComplete follows
        // right away, and the consumer then drains current via poll.
        if (this.fusionRequested) {
            this.current = iterator;
            downstream.onNext(null);
            downstream.onComplete();
            return;
        }
        // cancelled is checked before each next() and again after each emission, because
        // downstream.onNext may dispose this observer.
        while (true) {
            if (this.cancelled) {
                return;
            }
            Object item;
            try {
                item = iterator.next();
            } catch (Throwable th) {
                error = th;
                break;
            }
            downstream.onNext(item);
            if (this.cancelled) {
                return;
            }
            try {
                hasNext = iterator.hasNext();
            } catch (Throwable th) {
                error = th;
                break;
            }
            if (!hasNext) {
                downstream.onComplete();
                return;
            }
        }
        // Reached only through a break from a failing next() or hasNext().
        FatalErrors.throwIfFatal(error);
        downstream.onError(error);
    }

    @Override
    public final void onSubscribe(UpstreamLink link) {
        if (DisposeHelper.validate(this.upstream, link)) {
            this.upstream = link;
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public final void clear() {
        this.current = null;
    }

    @Override
    public final void dispose() {
        this.cancelled = true;
        this.upstream.dispose();
        this.upstream = DisposeHelper.DISPOSED;
    }

    @Override
    public final boolean isDisposed() {
        return this.cancelled;
    }

    @Override
    public final boolean isEmpty() {
        return this.current == null;
    }

    @Override
    public final void onError(Throwable error) {
        this.upstream = DisposeHelper.DISPOSED;
        this.downstream.onError(error);
    }

    @Override
    public final Object poll() {
        // Returns null when no iterator is pending. current is cleared after the last element, so
        // isEmpty turns true. A null element throws NullPointerException.
        Iterator<Object> it = this.current;
        if (it == null) {
            return null;
        }
        Object value = it.next();
        Objects.requireNonNull(value, "The iterator returned a null value");
        if (!it.hasNext()) {
            this.current = null;
        }
        return value;
    }

    @Override
    public final int requestFusion(int mode) {
        // Only modes with bit 2 set are accepted. Any other request returns 0 and keeps the push
        // path.
        if ((mode & 2) == 0) {
            return 0;
        }
        this.fusionRequested = true;
        return 2;
    }
}
