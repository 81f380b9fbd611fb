/*
 * Exposes a function element's modifier flags as boolean queries.
 */
package unnamed;

public interface FunctionModifiers extends CallableElement, FunctionType {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
