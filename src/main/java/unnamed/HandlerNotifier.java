/*
 * Passes a boolean from the um callback to the host's Handler as a message with what set to 1, so
 * it is handled on that Handler's looper thread.
 */
package unnamed;

import android.os.Handler;

public final class HandlerNotifier implements um {
    public final rd1 host;

    public HandlerNotifier(rd1 host) {
        this.host = host;
    }

    @Override
    public final void a(boolean set) {
        Handler handler = this.host.m;
        handler.sendMessage(handler.obtainMessage(1, set));
    }
}
