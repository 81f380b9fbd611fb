/*
 * Holds one mutable reference to a keyed store and has no behavior of its own.
 */
package unnamed;

public final class ComponentHolder2 {
   public KeyedStore delegate;
}
