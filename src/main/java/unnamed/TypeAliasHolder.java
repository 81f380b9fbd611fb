/*
 * Final fields hold a classifier, an annotation list and an expansion. The constructor rejects a
 * null classifier or expansion with NullPointerException.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class TypeAliasHolder {
    public final yy1 classifier;
    public final List annotations;
    public final gf0 expansion;

    public TypeAliasHolder(yy1 classifier, gf0 expansion) {
        // Annotations always start as the immutable empty list, so adding to annotations later
        // throws UnsupportedOperationException.
        List before = Collections.emptyList();
        if (classifier == null) {
            throw new NullPointerException("Argument must not be null");
        }
        if (before == null) {
            throw new NullPointerException("Argument must not be null");
        }
        if (expansion == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.classifier = classifier;
        this.annotations = before;
        this.expansion = expansion;
    }
}
