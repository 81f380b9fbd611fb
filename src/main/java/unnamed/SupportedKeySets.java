/*
 * Builds once, at class load, an insertion-ordered set of the keys that KeyConversions produces
 * for six KeyTypes constants; keys that convert equal are kept once.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class SupportedKeySets {
    public static final LinkedHashSet SUPPORTED_KEYS;

    static {
        final Iterable iterable = KotlinRuntime.listOf(new KeyType[] { KeyTypes.FIRST, KeyTypes.SECOND, KeyTypes.THIRD, KeyTypes.FOURTH, KeyTypes.FIFTH, KeyTypes.SIXTH });
        final LinkedHashSet keys = new LinkedHashSet();
        final Iterator<Object> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            keys.add(KeyConversions.toKey((KeyType) iterator.next()));
        }
        SUPPORTED_KEYS = keys;
    }
}
