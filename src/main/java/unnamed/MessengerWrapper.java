/*
 * A Parcelable wrapper around a Messenger built from a binder. Its identity rests on that binder:
 * equals and hashCode both compare the underlying IBinder, and writing to a parcel stores only the
 * binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public final class MessengerWrapper implements Parcelable {
    public static final Parcelable.Creator<MessengerWrapper> CREATOR = new IndexedCreator(17);
    public final Messenger messenger;

    public MessengerWrapper(IBinder iBinder) {
        this.messenger = new Messenger(iBinder);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An argument of any other type makes the cast throw, which is caught and reported as not
        // equal.
        try {
            Messenger messenger = this.messenger;
            // getClass serves only as a null check on the messenger before its binder is read.
            messenger.getClass();
            IBinder binder = messenger.getBinder();
            Messenger messenger2 = ((MessengerWrapper) obj).messenger;
            messenger2.getClass();
            return binder.equals(messenger2.getBinder());
        } catch (ClassCastException e) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        Messenger messenger = this.messenger;
        messenger.getClass();
        return messenger.getBinder().hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Messenger messenger = this.messenger;
        messenger.getClass();
        // Only the binder goes into the parcel, which matches what equals and hashCode compare.
        parcel.writeStrongBinder(messenger.getBinder());
    }
}
