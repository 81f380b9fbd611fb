/*
 * Function1 singleton that takes a Scope and returns its descriptor for PrimitiveType.INT,
 * reporting internal error 58 when the scope has none.
 */
package unnamed;

public final class IntTypeLookup extends Lambda implements Function1 {
    public static final IntTypeLookup INSTANCE = new IntTypeLookup(1);

    public IntTypeLookup(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object value) {
        Scope scope = (Scope) value;
        Intrinsics.checkNotNullParameter(scope, "$this$null");
        Descriptor findDescriptor = scope.findDescriptor(PrimitiveType.INT);
        if (findDescriptor != null) {
            return findDescriptor;
        }
        // If reportInternalError returns, throw null ends the call with a NullPointerException, so
        // a null result is never returned.
        Scope.reportInternalError(58);
        throw null;
    }
}
