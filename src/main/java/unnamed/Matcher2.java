/*
 * Contract that pairs a value getter with a predicate over arbitrary objects.
 */
package unnamed;

public interface Matcher2 {
    Object get();

    boolean test(Object obj);
}
