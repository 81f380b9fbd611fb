/*
 * Wraps a non-null Boolean as a script value. It exposes a fixed table of two native methods,
 * looked up by name and shared by all instances. Two wrappers are equal when they hold equal
 * Booleans.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BooleanWrapper extends ScriptValue {
    public static final Map FUNCTIONS;
    public final Boolean value;

    static {
        HashMap map = new HashMap();
        map.put("hasOwnProperty", HasOwnPropertyFunction.INSTANCE);
        map.put("toString", new IndexedNativeFunction(2));
        // The table is made read-only once, during class initialization, so lookups never see it
        // change.
        FUNCTIONS = Collections.unmodifiableMap(map);
    }

    public BooleanWrapper(Boolean value) {
        // Rejecting null here is what lets toString and equals dereference value without checks.
        Preconditions2.checkNotNull(value);
        this.value = value;
    }

    @Override
    public final NativeFunction getMethod(String name) {
        Map map = FUNCTIONS;
        if (map.containsKey(name)) {
            return (NativeFunction) map.get(name);
        }
        // Unknown names throw instead of returning null; callers that are unsure can ask hasMethod
        // first.
        throw new IllegalStateException(InlineUtils.concat("Native Method ", name, " is not defined for type BooleanWrapper."));
    }

    @Override
    public final boolean hasMethod(String name) {
        return FUNCTIONS.containsKey(name);
    }

    @Override
    public final Object unwrap() {
        return this.value;
    }

    @Override
    public final String toString() {
        return this.value.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof BooleanWrapper ? ((BooleanWrapper) obj).value.equals(this.value) : false;
    }
}
