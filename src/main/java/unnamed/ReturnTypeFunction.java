/*
 * Stateless one-argument function that takes a CallableMember and returns its return type. Both
 * the argument and the result are checked through EpicenterSource. INSTANCE is the shared
 * instance.
 */
package unnamed;

public final class ReturnTypeFunction extends BaseLambda implements UnaryFunction {
    public static final ReturnTypeFunction INSTANCE = new ReturnTypeFunction(1);

    @Override
    public final Object invoke(Object obj) {
        TypedMember callable = (CallableMember) obj;
        EpicenterSource.checkParameterNotNull(callable, "");
        Entity returnType = callable.getReturnType();
        EpicenterSource.checkNotNull(returnType);
        return returnType;
    }

    public ReturnTypeFunction(int arity) {
        super(arity);
    }
}
