/*
 * Wraps a PlainType and forwards to it. Changing the annotations wraps this object in an
 * AnnotatedType, while changing the nullability is rebuilt from the delegate.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public abstract class DelegatingSimpleType extends TypeWrapper {
    public final PlainType delegate;

    public DelegatingSimpleType(PlainType delegate) {
        super();
        this.delegate = delegate;
    }

    @NotNull
    @Override
    public final PlainType getDelegate() {
        return this.delegate;
    }

    @NotNull
    @Override
    public final PlainType replaceAnnotations(@NotNull AnnotationSet newAnnotations) {
        // Compares by reference, so an equal but distinct annotation set still produces a new
        // wrapper.
        if (newAnnotations != this.getAnnotations()) {
            return new AnnotatedType(this, newAnnotations);
        }
        return this;
    }

    @NotNull
    @Override
    public final ResolvedType substituteAnnotations(@NotNull AnnotationSet annotations) {
        if (annotations != this.getAnnotations()) {
            return new AnnotatedType(this, annotations);
        }
        return this;
    }

    @NotNull
    @Override
    public final PlainType withNullability(boolean nullable) {
        if (nullable == this.isMarkedNullable()) {
            return this;
        }

        // The delegate's variant gets this object's annotations, so the result does not wrap this
        // object.
        return this.getDelegate().withNullability(nullable).replaceAnnotations(this.getAnnotations());
    }
}
