/*
 * An immutable value pairing a type with its default qualifiers, an optional type parameter and a
 * star-projection flag. equals, hashCode and toString all cover the same four fields, so two
 * instances built from equal parts compare equal. Only type is checked for null; the other
 * references may be null.
 */
package unnamed;

public final class TypeAndDefaultQualifiers {
    public final Qualifiers defaultQualifiers;
    public final boolean isFromStarProjection;
    public final Entity type;
    public final TypeParameter typeParameterForArgument;

    public TypeAndDefaultQualifiers(Entity entity, Qualifiers qualifiers, TypeParameter typeParameter, boolean z) {
        Checks.checkNotNullParameter(entity, "type");
        this.type = entity;
        this.defaultQualifiers = qualifiers;
        this.typeParameterForArgument = typeParameter;
        this.isFromStarProjection = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TypeAndDefaultQualifiers)) {
            return false;
        }
        TypeAndDefaultQualifiers typeAndDefaultQualifiers = (TypeAndDefaultQualifiers) obj;
        // Checks.areEqual compares the nullable fields, so two null qualifiers count as equal.
        if (!Checks.areEqual(this.type, typeAndDefaultQualifiers.type) || !Checks.areEqual(this.defaultQualifiers, typeAndDefaultQualifiers.defaultQualifiers) || !Checks.areEqual(this.typeParameterForArgument, typeAndDefaultQualifiers.typeParameterForArgument) || this.isFromStarProjection != typeAndDefaultQualifiers.isFromStarProjection) {
            return false;
        }
        return true;
    }

    /**
     * Uses the pattern ((h(type)*31 + h(qualifiers))*31 + h(typeParameter))*31 + flag, where null
     * contributes 0 and the flag contributes 1 or 0. Example: type hash 1, both nullable fields
     * null and flag true give ((31+0)*31+0)*31+1 = 29792.
     */
    public final int hashCode() {
        int hashCode = this.type.hashCode() * 31;
        Qualifiers qualifiers = this.defaultQualifiers;
        int i = 0;
        int hashCode2 = (hashCode + (qualifiers == null ? 0 : qualifiers.hashCode())) * 31;
        TypeParameter typeParameter = this.typeParameterForArgument;
        if (typeParameter != null) {
            i = typeParameter.hashCode();
        }
        int i2 = (hashCode2 + i) * 31;
        boolean z = this.isFromStarProjection;
        // i3 ends as 1 when the flag is true and 0 when it is false.
        int i3 = 1;
        if (!z) {
            i3 = z ? 1 : 0;
        }
        return i2 + i3;
    }

    public final String toString() {
        return "TypeAndDefaultQualifiers(type=" + this.type + ", defaultQualifiers=" + this.defaultQualifiers + ", typeParameterForArgument=" + this.typeParameterForArgument + ", isFromStarProjection=" + this.isFromStarProjection + ')';
    }
}
