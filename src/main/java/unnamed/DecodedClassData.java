/*
 * Value holder for the four things used together to read one class from binary metadata: name
 * resolver, class proto, metadata version and source element. All four are checked non-null at
 * construction. Equality, hashing and the text form each cover all four fields in declaration
 * order.
 */
package unnamed;

public final class DecodedClassData {
    public final MetadataNameResolver nameResolver;
    public final ProtoClass classProto;
    public final BinaryMetadataVersion metadataVersion;
    public final ElementSource sourceElement;

    public DecodedClassData(MetadataNameResolver nameResolver, ProtoClass classProto, BinaryMetadataVersion metadataVersion, ElementSource sourceElement) {
        // Null arguments are refused here, which is what lets hashCode call each field's hashCode
        // without null checks.
        RuntimeChecks.checkNotNullParameter(nameResolver, "nameResolver");
        RuntimeChecks.checkNotNullParameter(classProto, "classProto");
        RuntimeChecks.checkNotNullParameter(metadataVersion, "metadataVersion");
        RuntimeChecks.checkNotNullParameter(sourceElement, "sourceElement");
        this.nameResolver = nameResolver;
        this.classProto = classProto;
        this.metadataVersion = metadataVersion;
        this.sourceElement = sourceElement;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DecodedClassData)) {
            return false;
        }
        DecodedClassData other = (DecodedClassData) obj;
        // Fields are compared in declaration order, and evaluation stops at the first mismatch.
        return RuntimeChecks.areEqual(this.nameResolver, other.nameResolver) && RuntimeChecks.areEqual(this.classProto, other.classProto) && RuntimeChecks.areEqual(this.metadataVersion, other.metadataVersion) && RuntimeChecks.areEqual(this.sourceElement, other.sourceElement);
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold: ((nameResolver*31 + classProto)*31 + metadataVersion)*31 +
        // sourceElement, with int overflow wrapping silently.
        return this.sourceElement.hashCode() + ((this.metadataVersion.hashCode() + ((this.classProto.hashCode() + (this.nameResolver.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ClassData(nameResolver=" + this.nameResolver + ", classProto=" + this.classProto + ", metadataVersion=" + this.metadataVersion + ", sourceElement=" + this.sourceElement + ')';
    }
}
