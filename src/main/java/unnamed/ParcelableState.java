/*
 * Saved state that carries one nested Parcelable beside the parent state. The parent constructor
 * reads from the parcel first, and then the nested value is read. writeToParcel keeps the same
 * order by writing superState before the nested value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableState extends SavedStateBase {
    public static final Parcelable.Creator<ParcelableState> CREATOR = new StateCreator(5);
    public Parcelable parcelable;

    public ParcelableState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // With no loader given, the RecyclerView LayoutManager class's loader is used to read the
        // nested value.
        if (classLoader == null) {
            classLoader = androidx.recyclerview.widget.RecyclerView.LayoutManager.class.getClassLoader();
        }
        this.parcelable = parcel.readParcelable(classLoader);
    }

    public ParcelableState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.superState, i);
        // The nested value is written with flags 0 rather than with the caller's flags.
        parcel.writeParcelable(this.parcelable, 0);
    }
}
