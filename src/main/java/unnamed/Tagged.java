/*
 * Immutable pair of a tag and a value; the tag is checked for null, the value may be null.
 */
package unnamed;

public final class Tagged {

    public final String tag;
    public final String value;

    public Tagged(final String tag, final String value) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
        this.value = value;
    }
}
