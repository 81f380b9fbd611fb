/*
 * Presents the first length slots of a backing Object array as a list without copying it: the
 * constructor keeps the array as given, internalArray returns that same array, and copyIntoArray
 * copies only the used prefix.
 */
package unnamed;

public final class ImmutableObjectArray extends BaseImmutableList
{
    public static final ImmutableObjectArray EMPTY;
    public final transient Object[] array;
    public final transient int length;
    
    static {
        EMPTY = new ImmutableObjectArray(0, new Object[0]);
    }
    
    /**
     * length must not exceed array.length; slots past length are ignored.
     */
    public ImmutableObjectArray(final int length, final Object[] array) {
        this.array = array;
        this.length = length;
    }
    
    @Override
    public final int copyIntoArray(final Object[] array) {
        System.arraycopy(this.array, 0, array, 0, this.length);
        return this.length;
    }
    
    @Override
    public final int internalArrayEnd() {
        return this.length;
    }
    
    @Override
    public final int internalArrayStart() {
        return 0;
    }
    
    @Override
    public final Object get(final int i) {
        IndexChecks.checkElementIndex(i, this.length);
        final Object obj = this.array[i];
        // getClass() throws NullPointerException on a null slot, so get never returns null.
        obj.getClass();
        return obj;
    }
    
    @Override
    public final boolean isPartialView() {
        return false;
    }
    
    @Override
    public final Object[] internalArray() {
        return this.array;
    }
    
    @Override
    public final int size() {
        return this.length;
    }
}
