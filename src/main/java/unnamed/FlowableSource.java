/*
 * Flowable whose subscription depends on kind: kind 0 emits the elements of an Object array, any
 * other kind bridges a SourceObservable to the subscriber.
 */
package unnamed;

import org.reactivestreams.Subscriber;

public final class FlowableSource extends BaseFlowable {
    public final int kind;
    public final Object source;

    public FlowableSource(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final void subscribeActual(Subscriber subscriber) {
        switch (this.kind) {
            case 0:
                // The source must be an Object[] here; any other type fails with
                // ClassCastException at subscription.
                subscriber.onSubscribe(new ArraySubscription(subscriber, (Object[]) this.source));
                return;
            default:
                Object obj = this.source;
                ((SourceObservable) obj).subscribe(new SubscriberObserver(subscriber));
                return;
        }
    }
}
