/*
 * Two-argument function that combines its inputs into one result object.
 */
package unnamed;

public interface Combiner {
    Object apply(Object combiner, Object object);
}
