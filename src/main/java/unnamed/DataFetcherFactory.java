/*
 * Chooses a rewinder and the data class it handles by the kind fixed at construction. Kind 0 wraps
 * any object in the library's rewinder, kind 1 first casts it to a ParcelFileDescriptor, and any
 * other kind treats the data as a ByteBuffer.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.nio.ByteBuffer;

public final class DataFetcherFactory implements RewinderFactory {
    public final int kind;

    public DataFetcherFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Rewinder create(Object obj) {
        int i = this.kind;
        if (i == 0) {
            return new com.bumptech.glide.load.data.a(obj);
        }
        if (i == 1) {
            return new com.bumptech.glide.load.data.a((ParcelFileDescriptor) obj);
        }
        return new BufferRewinder((ByteBuffer) obj);
    }

    @Override
    public final Class getDataClass() {
        int i = this.kind;
        if (i == 0) {
            // Kind 0 reports no data class, so this call fails for that kind.
            throw new UnsupportedOperationException("Not implemented");
        }
        if (i == 1) {
            return ParcelFileDescriptor.class;
        }
        return ByteBuffer.class;
    }
}
