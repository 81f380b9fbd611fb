/*
 * Inner observer that stores its upstream handle in itself, as an AtomicReference set through
 * HandleReferences.replace, and reports to a parent drain state cast from target. kind 0 addresses
 * a FlowableDrainState and any other kind an ObservableDrainState; both branches take the same
 * steps with the matching upstream call.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class SwitchingSubscriber extends AtomicReference implements ValueObserver {
	public final AtomicInteger target;
	public final int kind;
	
	public SwitchingSubscriber(final AtomicInteger target, final int kind) {
		super();
		this.kind = kind;
		this.target = target;
	}
	
	@Override
	public final void onSubscribe(final UpstreamHandle handle) {
		switch (this.kind) {
			case 0: {
				HandleReferences.replace(this, handle);
				return;
			}
			default: {
				HandleReferences.replace(this, handle);
				return;
			}
		}
	}
	
	@Override
	public final void onNext(final Object s) {
		switch (this.kind) {
			case 0: {
				final FlowableDrainState parent = (FlowableDrainState)this.target;
				parent.result = s;
				parent.state = 2;
				parent.drain();
				return;
			}
			default: {
				final ObservableDrainState parent = (ObservableDrainState)this.target;
				parent.result = s;
				parent.state = 2;
				parent.drain();
				return;
			}
		}
	}
	
	@Override
	public final void onError(final Throwable t) {
		switch (this.kind) {
			case 0: {
				final FlowableDrainState parent = (FlowableDrainState)this.target;
				if (parent.errors.tryAddError(t)) {
					if (parent.errorPolicy != ErrorPolicy.END) {
						parent.upstream.cancel();
					}
					parent.state = 0;
					parent.drain();
				}
				return;
			}
			default: {
				final ObservableDrainState parent = (ObservableDrainState)this.target;
				if (parent.errors.tryAddError(t)) {
					if (parent.errorPolicy != ErrorPolicy.END) {
						parent.upstream.dispose();
					}
					parent.state = 0;
					parent.drain();
				}
				return;
			}
		}
	}
}
