package unnamed;

/**
 * A test on one value, used by the text scanners and by purging animated values.
 */
public interface Condition<T> {
    /**
     * Decides on the given value alone; nothing else is passed in.
     */
    boolean apply(T t);
}
