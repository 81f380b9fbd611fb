/*
 * Describes one method parameter read by reflection: its type, its raw annotations, an optional
 * name and whether it is a vararg. Annotation lookups go through AnnotationUtils over the stored
 * array, and init does nothing. toString writes the class-name prefix and then "vararg " when
 * flagged, the name and ": " with the type.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collection;

public final class ReflectJavaValueParameter extends ReflectElement implements JavaValueParameter {
    public final Annotation[] reflectAnnotations;
    public final String name;
    public final boolean isVararg;
    public final ReflectType type;

    public ReflectJavaValueParameter(ReflectType reflectType, Annotation[] annotationArr, String str, boolean z) {
        // Only the annotation array is checked for null; type and name are stored as given, and
        // name may be null.
        Checks.checkNotNullParameter(annotationArr, "reflectAnnotations");
        this.type = reflectType;
        this.reflectAnnotations = annotationArr;
        this.name = str;
        this.isVararg = z;
    }

    @Override
    public final void init() {
    }

    @Override
    public final Collection getAnnotations() {
        return AnnotationUtils.toList(this.reflectAnnotations);
    }

    @Override
    public final JavaAnnotation findAnnotation(FqName fqName) {
        Checks.checkNotNullParameter(fqName, "fqName");
        return AnnotationUtils.findAnnotation(this.reflectAnnotations, fqName);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        StringBuilders.appendClassName(ReflectJavaValueParameter.class, sb, ": ");
        sb.append(this.isVararg ? "vararg " : "");
        String str = this.name;
        // A null name is appended as the text "null"; otherwise the name goes through
        // NameFactory.identifier first.
        sb.append(str != null ? NameFactory.identifier(str) : null);
        sb.append(": ");
        sb.append(this.type);
        return sb.toString();
    }
}
