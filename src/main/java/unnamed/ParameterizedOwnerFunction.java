/*
 * One-argument function, shared through ownerTypeExtractor, that takes a ParameterizedType and
 * returns its owner only when that owner is itself parameterized, otherwise null. For example,
 * Outer<String>.Inner<Integer> yields Outer<String>.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ParameterizedOwnerFunction extends LambdaBase implements SingleArgFunction {
    public static final ParameterizedOwnerFunction ownerTypeExtractor = new ParameterizedOwnerFunction(1);

    @Override
    public final Object invoke(Object obj) {
        Type ownerType = ((ParameterizedType) obj).getOwnerType();
        return ownerType instanceof ParameterizedType ? (ParameterizedType) ownerType : null;
    }

    public ParameterizedOwnerFunction(int arity) {
        super(arity);
    }
}
