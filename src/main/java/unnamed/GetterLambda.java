/*
 * Zero-argument function that returns, by index, either RxPlugins.create(owner, true) or the
 * getter of the owner's property descriptor.
 */
package unnamed;

public final class GetterLambda extends Lambda implements Function0 {

    public final int index;
    public final PropertyImpl owner;

    public GetterLambda(final PropertyImpl owner, final int index) {
        super(0);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        CallableImpl callable = this.owner;
        switch (this.index) {
            case 0:
                return RxPlugins.create(callable, true);
            default:
                GetterDescriptor getter = ((PropertyDescriptorImpl) callable.container().descriptor()).getter;
                // When the descriptor has no getter, a default one is built from the same
                // descriptor with the default annotations.
                return getter == null ? Conversions.defaultGetter(callable.container().descriptor(), AnnotationsHolder.DEFAULT) : getter;
        }
    }
}
