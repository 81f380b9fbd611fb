/*
 * A callable reference to v02.prepareType bound to a receiver. It reports that function's name,
 * owner and JVM signature, and forwards each invoke to the receiver.
 */
package unnamed;

public final class PrepareTypeReference extends FunctionReference implements Function1 {
    public PrepareTypeReference(int i, Object o) {
        super(i, o);
    }

    @Override
    public final String getName() {
        return "prepareType";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return tg3.a.b(v02.class);
    }

    @Override
    public final String getSignature() {
        return "prepareType(Lorg/jetbrains/kotlin/types/model/KotlinTypeMarker;)Lorg/jetbrains/kotlin/types/UnwrappedType;";
    }

    @Override
    public final Object invoke(Object o) {
        // An argument that is not a KotlinTypeMarker fails this cast with a ClassCastException
        // before the receiver is reached.
        KotlinTypeMarker p0 = (KotlinTypeMarker) o;
        cl5.j(p0, "p0");
        return ((v02) this.receiver).prepareType(p0);
    }
}
