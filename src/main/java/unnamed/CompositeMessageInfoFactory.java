/*
 * Resolves type info by asking a fixed chain of factories in order and returning the answer of the
 * first one that supports the message type.
 */
package unnamed;

public final class CompositeMessageInfoFactory implements TypeInfoFactory {

    public final TypeInfoFactory[] factories;

    public CompositeMessageInfoFactory(TypeInfoFactory... factoryArr) {
        this.factories = factoryArr;
    }

    @Override
    public TypeInfo infoFor(Class messageType) {
        // The array needs at least two entries, since both loops index 0 and 1 without checking
        // its length.
        TypeInfoFactory[] factories = this.factories;
        // only the first two factories are consulted
        for (int i = 0; i < 2; i++) {
            TypeInfoFactory factory = factories[i];
            if (factory.supports(messageType)) {
                return factory.infoFor(messageType);
            }
        }
        // Reached when neither factory supports the type; the message ends with the class's full
        // name.
        throw new UnsupportedOperationException("No factory is available for message type: ".concat(messageType.getName()));
    }

    @Override
    public boolean supports(Class messageType) {
        // Uses the same order as infoFor, so this is true exactly when infoFor would return a
        // result instead of throwing.
        for (int i = 0; i < 2; i++) {
            if (factories[i].supports(messageType)) {
                return true;
            }
        }
        return false;
    }
}
