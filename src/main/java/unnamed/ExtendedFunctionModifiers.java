/*
 * Joins ReflectedCallable and FunctionModifiers into one interface and adds no members.
 */
package unnamed;

public interface ExtendedFunctionModifiers extends ReflectedCallable, FunctionModifiers {
}
