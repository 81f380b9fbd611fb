/*
 * A function that takes three untyped arguments and returns an untyped result.
 */
package unnamed;

public interface TriFunction {
	Object apply(Object first, Object second, Object third);
}
