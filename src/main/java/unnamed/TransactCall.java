/*
 * Callable that performs one binder call on a ServiceClient's remote service and returns the
 * Bundle from the reply. call writes code, the client package name, key, value, a null string and
 * the extras bundle into a parcel, transacts with code 8 and reads a typed Bundle back.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class TransactCall implements Callable {
    public final ServiceClient client;
    public final int code;
    public final String key;
    public final String value;
    public final Bundle extras;

    public TransactCall(ServiceClient client, int code, String key, String value, ResponseListener listener, Bundle extras) {
        this.client = client;
        this.code = code;
        this.key = key;
        this.value = value;
        this.extras = extras;
    }

    @Override
    public final Object call() throws RemoteException {
        final ServiceClient client = this.client;
        final int code = this.code;
        final String key = this.key;
        final String value = this.value;
        final Bundle extras = this.extras;
        final RemoteService service = client.service;
        final String packageName = client.context.getPackageName();
        final RemoteServiceProxy proxy = (RemoteServiceProxy) service;
        final Parcel data = proxy.obtainData();
        data.writeInt(code);
        data.writeString(packageName);
        data.writeString(key);
        data.writeString(value);
        data.writeString(null);
        int marker = ParcelHelper.INIT_FLAG;
        // Non-null marker for the bundle that follows.
        data.writeInt(1);
        // extras must be non-null, since the marker written above already declares a bundle
        // present.
        extras.writeToParcel(data, 0);
        // The write order above must match what the service reads; call declares RemoteException,
        // which propagates to whoever runs this Callable.
        final Parcel reply = proxy.transact(data, 8);
        final Bundle bundle = (Bundle) ParcelHelper.readTypedObject(reply, Bundle.CREATOR);
        // The reply is recycled only after the bundle has been read from it.
        reply.recycle();
        return bundle;
    }
}
