package se.synenia.media.reader.utils;

/**
 * A callback taking two arguments.
 */
public interface TwoArgFunction<A, B> {
    /**
     * Both arguments arrive in one call, and there is no return value.
     */
    void apply(A first, B second);
}
