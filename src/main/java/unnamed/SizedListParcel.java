/*
 * Parcelable that pairs an int size with a list. It is written as a framed object whose field 1 is
 * the size and field 2 is the list, and it is read back through an IndexedParcelCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class SizedListParcel extends ParcelableBase {
    public static final Parcelable.Creator<SizedListParcel> CREATOR = new IndexedParcelCreator(20);
    public final int size;
    public List items;

    public SizedListParcel(int size, List items) {
        this.size = size;
        this.items = items;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int begin = ScopeProviderUtils.beginObjectHeader(out, 20293);
        ScopeProviderUtils.writeHeader(out, 1, 4); //size
        out.writeInt(this.size);
        ScopeProviderUtils.writeList(out, 2, items);
        // Closes the frame at the position from beginObjectHeader; the two calls must enclose
        // every field write.
        ScopeProviderUtils.finishObjectHeader(out, begin);
    }
}
