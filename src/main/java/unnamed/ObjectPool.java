/*
 * A fixed-capacity stack of reusable objects: release pushes onto items and acquire pops the most
 * recently released one. mode only decides whether release checks for duplicates; capacity and
 * ordering are the same for every mode. Nothing is synchronized, so size and items are shared
 * state that must not be changed from several threads at once.
 */
package unnamed;

public class ObjectPool implements Pool {

    public final Object[] items;
    /**
     * Number of pooled objects. Slots 0 to size-1 are filled and the slots above them are null.
     */
    public int size;
    public final int mode;

    public ObjectPool(int maxSize, int i) {
        mode = i;
        // Both branches reject a non-positive maxSize, so maxSize 0 throws before any array is
        // made.
        switch (i) {
            default:
                if (maxSize <= 0)
                    throw new IllegalArgumentException("The max pool size must be > 0");
                items = new Object[maxSize];
                return;
            case 0:
                if (maxSize <= 0)
                    throw new IllegalArgumentException("The max pool size must be > 0");
                items = new Object[maxSize];
                break;
        }
    }

    // Every mode except 0 rejects an object that is already pooled.
    @Override
    public boolean release(Object t) {
        switch (mode) {
            default: {
                // The scan compares by identity, not equals, and covers every pooled object, so
                // each release costs time in proportion to size.
                for (int cmp = 0; cmp < size; cmp++) {
                    if (items[cmp] == t)
                        throw new IllegalStateException("Already in the pool!");
                }
                // When the pool is full, control falls through into case 0. Its capacity check
                // fails the same way, and false is returned.
                if (size < items.length) {
                    items[size] = t;
                    size++;
                    return true;
                }
            }
            case 0:
                if (size < items.length) {
                    items[size] = t;
                    size++;
                    return true;
                }
        }
        // A full pool returns false and does not store the object. For example, with maxSize 2 and
        // two objects pooled, a third release returns false.
        return false;
    }

    @Override
    public Object acquire() {
        switch (mode) {
            default:
                if (size > 0) {
                    size--;
                    Object result = items[size];
                    // The slot is cleared so the pool keeps no reference to the object it hands
                    // out.
                    items[size] = null;
                    return result;
                }
                // An empty pool returns null rather than creating an object.
                return null;
            case 0:
                if (size > 0) {
                    size--;
                    Object result = items[size];
                    items[size] = null;
                    return result;
                }
                return null;
        }
    }
}
