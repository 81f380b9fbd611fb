/*
 * Presents a SourceList as a read-only java.util.List. size, raw reads and toJavaList forward to
 * the wrapped delegate, while iteration uses iterators built over this list itself. asSource
 * returns this wrapper, not the delegate.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class DelegatingList extends AbstractList implements RandomAccess, SourceList {
    public final SourceList delegate;

    public DelegatingList(SourceList sourceList) {
        this.delegate = sourceList;
    }

    @Override
    public final SourceList asSource() {
        return this;
    }

    @Override
    public final List toJavaList() {
        return this.delegate.toJavaList();
    }

    @Override
    public final Object getRaw(int i) {
        return this.delegate.getRaw(i);
    }

    /**
     * The delegate is cast to RandomAccessSource here, so a delegate that lacks that type makes
     * get throw ClassCastException even though size and getRaw still work.
     */
    @Override
    public final Object get(int i) {
        return ((RandomAccessSource) this.delegate).get(i);
    }

    @Override
    public final Iterator iterator() {
        return new DelegatingIterator(this);
    }

    @Override
    public final ListIterator listIterator(int i) {
        return new DelegatingListIterator(this, i);
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }
}
