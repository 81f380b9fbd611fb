package se.synenia.media.reader.utils;

/**
 * A callback taking one argument.
 */
public interface OneArgFunction<A> {
    /**
     * There is no return value, so the callback acts only through side effects.
     */
    void apply(A argument);
}
