/*
 * Walks the bytes of a ByteSequence from index zero up to the size read at construction. next()
 * boxes each byte, and nextByte() returns it as a primitive. Removal is not supported.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ByteArrayIterator implements Iterator {

    public int mode;
    public final ByteSequence source;
    public int position;
    /**
     * The size is read once, so hasNext keeps comparing against the length the sequence had when
     * the iterator was built.
     */
    public final int limit;

    public ByteArrayIterator(ByteSequence source) {
        mode = 1;
        this.source = source;
        position = 0;
        limit = source.size();
    }

    /**
     * The int argument is discarded, so this constructor behaves exactly like the single-argument
     * one.
     */
    public ByteArrayIterator(ByteSequence source, int ignored) {
        this(source);
    }

    @Override
    public final boolean hasNext() {
        return position < limit;
    }

    @Override
    public final Object next() {
        return nextByte();
    }

    public final byte nextByte() {
        if (mode == 0) {
            if (position < limit) {
                Failures.fail(source);
                throw null;
            }
            throw new NoSuchElementException();
        }
        try {
            // An index past the backing array is reported as the Iterator contract's
            // NoSuchElementException, carrying the original message.
            return source.bytes[position++];
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
