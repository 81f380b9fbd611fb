/*
 * A Parcelable result that carries an int status code and a d15 payload. writeToParcel writes them
 * as fields 1 and 2 of one framed object, and CREATOR rebuilds it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcel extends h1 {
    public static final Parcelable.Creator<ResultParcel> CREATOR = new q85(13);
    public final int statusCode;
    public final d15 payload;

    public ResultParcel(int statusCode, d15 payload) {
        this.statusCode = statusCode;
        this.payload = payload;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerPosition = sc1.P(parcel, 20293);
        sc1.X(parcel, 1, 4);
        parcel.writeInt(this.statusCode);
        sc1.L(parcel, 2, this.payload, i);
        // The position returned by sc1.P is passed to sc1.T only after both fields are written, so
        // the two calls must stay paired around the field writes.
        sc1.T(parcel, headerPosition);
    }
}
