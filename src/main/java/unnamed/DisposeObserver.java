/*
 * Listens to the companion source of three until-observers, with index choosing the parent type: 0
 * completable, 1 maybe, anything else single. When the companion completes, the parent's upstream
 * is disposed; when it fails, the error goes to the parent's onError. In both paths the parent's
 * other reference is first set to DISPOSED through lazySet, an ordered write that is not a full
 * volatile store.
 */
package unnamed;

public final class DisposeObserver extends CompletionObserver {
    public final int index;
    public final UntilObserverBase source;

    public DisposeObserver(UntilObserverBase source, int index) {
        super();
        this.index = index;
        this.source = source;
    }

    @Override
    public final void onComplete() {
        switch (index) {
            case 0: {
                CompletableUntilObserver observer = (CompletableUntilObserver)this.source;
                // No completion signal is passed to the parent here; only its upstream is
                // disposed.
                observer.other.lazySet(DisposalState.DISPOSED);
                DisposalState.dispose(observer.upstream);
                return;
            }
            case 1: {
                MaybeUntilObserver observer = (MaybeUntilObserver)this.source;
                observer.other.lazySet(DisposalState.DISPOSED);
                DisposalState.dispose(observer.upstream);
                return;
            }
            default: {
                SingleUntilObserver observer = (SingleUntilObserver)this.source;
                observer.other.lazySet(DisposalState.DISPOSED);
                DisposalState.dispose(observer.upstream);
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable error) {
        switch (index) {
        case 0: {
            CompletableUntilObserver observer = (CompletableUntilObserver)this.source;
            observer.other.lazySet(DisposalState.DISPOSED);
            observer.onError(error);
            return;
        }
        case 1: {
            MaybeUntilObserver observer = (MaybeUntilObserver)this.source;
            observer.other.lazySet(DisposalState.DISPOSED);
            observer.onError(error);
            return;
        }
        default: {
            SingleUntilObserver observer = (SingleUntilObserver)this.source;
            observer.other.lazySet(DisposalState.DISPOSED);
            observer.onError(error);
            return;
        }
        }
    }
}
