/*
 * Singleton one-argument function that casts its input to CallableDescriptor and returns that
 * descriptor's type parameters wrapped as a sequence by ListUtils.
 */
package unnamed;

import java.util.List;

public final class TypeParameterLister extends Lambda implements Function1 {
    public static final TypeParameterLister INSTANCE = new TypeParameterLister(1);

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not a CallableDescriptor makes the cast below throw
        // ClassCastException.
        DescriptorNode descriptor = (DescriptorNode) obj;
        List typeParameters = ((CallableDescriptor) descriptor).getTypeParameters();
        return ListUtils.asSequence(typeParameters);
    }

    public TypeParameterLister(int i) {
        super(i);
    }
}
