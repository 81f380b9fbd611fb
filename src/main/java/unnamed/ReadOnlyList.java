/*
 * Wraps a LazyStringSource as a read-only List view. Reads go to the delegate, and iteration uses
 * ReadOnlyIterator and ReadOnlyListIterator over this list. The mutators inherited from
 * AbstractList throw UnsupportedOperationException, as add(ByteSequence) does here.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ReadOnlyList extends AbstractList implements RandomAccess, LazyStringSource {
    public final LazyStringSource delegate;

    public ReadOnlyList(LazyStringSource delegate) {
        this.delegate = delegate;
    }

    /**
     * The list is already read-only, so it returns itself rather than wrapping again.
     */
    @Override
    public final LazyStringSource asReadOnly() {
        return this;
    }

    @Override
    public final List getUnderlyingElements() {
        return this.delegate.getUnderlyingElements();
    }

    @Override
    public final Object getRaw(int index) {
        return this.delegate.getRaw(index);
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object get(int index) {
        // Unlike getRaw, this casts the delegate to LazyStringArray, so any other LazyStringSource
        // delegate fails here with ClassCastException.
        return ((LazyStringArray) this.delegate).get(index);
    }

    @Override // java.util.AbstractList, java.util.Collection, java.lang.Iterable, java.util.List
    public final Iterator iterator() {
        return new ReadOnlyIterator(this);
    }

    @Override // java.util.AbstractList, java.util.List
    public final ListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }

    @Override
    public final void add(ByteSequence bytes) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        return this.delegate.size();
    }
}
