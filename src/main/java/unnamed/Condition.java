package unnamed;

/**
 * A predicate on one value.
 */
public interface Condition<T> {
    boolean apply(T t);
}
