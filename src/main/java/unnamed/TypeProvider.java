/*
 * Single-method interface for objects that report their ValueType.
 */
package unnamed;

public interface TypeProvider {
    ValueType getType();
}
