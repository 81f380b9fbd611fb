/*
 * Passes binder, descriptor and code to BaseBinderProxy, adding no behaviour of its own.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceProxy extends BaseBinderProxy implements RemoteService {
    public ServiceProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
