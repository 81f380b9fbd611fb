/*
 * A transient entry whose string form is "{Transient} : " followed by its type.
 */
package unnamed;

public final class TransientEntry extends EntryBase {
    @Override
    public final String toString() {
        return "{Transient} : " + getType();
    }

    public TransientEntry(Descriptor descriptor, TypeProvider typeProvider) {
        super(descriptor, typeProvider);
    }
}
