/*
 * Saved view state that adds one boolean to the parent state: it is written as the int 1 or 0
 * after the super state and read back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends NestedSavedState {

    public static final Parcelable.Creator<SavedState> CREATOR;
    public boolean flag;

    static {
        int i = 12;
        final ParcelCreators creator = new ParcelCreators(i);
        CREATOR = creator;
    }

    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.superState, i);
        i = 1;
        parcel.writeInt(this.flag ? i : 0);
    }

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        // Any int other than 1 reads back as false.
        this.flag = parcel.readInt() == 1;
    }
}
