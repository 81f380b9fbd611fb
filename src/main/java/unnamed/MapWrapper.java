/*
 * Wraps a HashMap as a script value whose property lookups yield Undefined.UNDEFINED instead of
 * null, whose only native method is hasOwnProperty, and which equals another wrapper when their
 * maps hold the same entries.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MapWrapper extends JsValue {

  /**
   * Filled once in the static block and unmodifiable, so all wrappers share one read-only table.
   */
  public static final Map NATIVE_METHODS;
  static {
    HashMap map = new HashMap<>();
    map.put("hasOwnProperty", Functions.HAS_OWN_PROPERTY);
    NATIVE_METHODS = Collections.unmodifiableMap(map);
  }

  public boolean frozen = false;

  public MapWrapper(HashMap map) {
    this.value = map;
  }

  @Override
  public NativeFunction getNativeMethod(String key) {
    // An unknown name throws IllegalStateException; hasNativeMethod lets callers test first.
    if (!NATIVE_METHODS.containsKey(key)) {
      throw new IllegalStateException(
              "Native Method " + key + " is not defined for type ListWrapper.");
    }

    return (NativeFunction) NATIVE_METHODS.get(key);
  }

  @Override
  public JsValue getChild(String property) {
    JsValue result = super.getChild(property);

    return result != null ? result : Undefined.UNDEFINED;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public boolean hasNativeMethod(String key) {
    return NATIVE_METHODS.containsKey(key);
  }

  @Override
  public Iterator iterator() {
    return defaultIterator();
  }

  @Override
  public String toString() {
    return value.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof MapWrapper) {
      MapWrapper mw = (MapWrapper) obj;
      // Distinct wrappers over equal maps compare equal.
      return value.entrySet().equals(mw.value.entrySet());
    }
    return false;
  }
}
