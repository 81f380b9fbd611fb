/*
 * Named hinge kinds, with two shared constants, FOLD and HINGE. toString returns the label given
 * to the constructor.
 */
package unnamed;

public final class HingeType {
    public static final HingeType FOLD = new HingeType("FOLD");
    public static final HingeType HINGE = new HingeType("HINGE");
    public final String label;

    public HingeType(String str) {
        this.label = str;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
