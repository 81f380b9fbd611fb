/*
 * The static initializer builds a weak-keyed set from a WeakHashMap and does not keep it.
 */
package unnamed;

import java.util.Collections;
import java.util.WeakHashMap;

public abstract class WeakSets {
    static {
        Collections.newSetFromMap(new WeakHashMap());
    }
}
