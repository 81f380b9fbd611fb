/*
 * Implements reflection's ParameterizedType from a raw class, an optional owner and a list of type
 * arguments, so a generic type can be built at runtime. Equality and hashing use all three parts.
 * getTypeName, which toString also uses, renders the owner, raw name and arguments in a form such
 * as Outer$Inner<A, B>.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public final class ParameterizedTypeImpl implements ParameterizedType, Type {

    public final Type[] actualTypeArguments;
    public final Type ownerType;
    public final Class rawType;

    public ParameterizedTypeImpl(final Class rawType, final Type ownerType, final ArrayList typeArguments) {
        this.rawType = rawType;
        this.ownerType = ownerType;
        // The list is copied into an array once, so later changes to the list do not affect this
        // type.
        this.actualTypeArguments = (Type[]) typeArguments.toArray(new Type[0]);
    }

    @Override
    public final boolean equals(final Object other) {
        boolean z;
        if (other instanceof ParameterizedType) {
            ParameterizedType other2 = (ParameterizedType) other;
            // Accepts any ParameterizedType, not only this class, so it can equal a JVM-built type
            // with the same raw type, owner and arguments.
            if (Intrinsics.areEqual(this.rawType, other2.getRawType()) && Intrinsics.areEqual(this.ownerType, other2.getOwnerType()) && Arrays.equals(this.actualTypeArguments, other2.getActualTypeArguments())) {
                z = true;
            } else {
                z = false;
            }
            if (z) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Type[] getActualTypeArguments() {
        // Returns the internal array rather than a copy, so writing into it changes this type's
        // equality and hash.
        return this.actualTypeArguments;
    }

    @Override
    public final Type getOwnerType() {
        return this.ownerType;
    }

    @Override
    public final Type getRawType() {
        return this.rawType;
    }

    @Override
    public final String getTypeName() {
        StringBuilder sb = new StringBuilder();
        String str = "$";
        Class cls = this.rawType;
        Type type = this.ownerType;
        // With an owner, the name is the owner's name, then $, then the raw class's simple name,
        // e.g. Outer and Inner give Outer$Inner; without an owner, only the raw class's rendered
        // name is used.
        if (type != null) {
            sb.append(TypeNames.toTypeName(type));
            sb.append(str);
            sb.append(cls.getSimpleName());
        } else {
            sb.append(TypeNames.toTypeName(cls));
        }
        Type[] typeArgs = this.actualTypeArguments;
        // Arguments are appended only when there is at least one, joined by ", " inside < and >,
        // each rendered by TypeNameFormatter.
        if (true ^ (typeArgs.length == 0)) {
            int i = -1;
            String str2 = "...";
            ArrayUtils2.joinTo(typeArgs, sb, ", ", "<", ">", i, str2, TypeNameFormatter.INSTANCE);
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder().apply(builderAction).toString()");
        return result;
    }

    @Override
    public final int hashCode() {
        // XORs the hashes of the raw type, the owner (0 when null) and the arguments.
        int hashCode = this.rawType.hashCode();
        Type type = this.ownerType;
        int hashCode2 = hashCode ^ (type != null ? type.hashCode() : 0);
        int hashCode4 = Arrays.hashCode(this.actualTypeArguments);
        return hashCode2 ^ hashCode4;
    }

    @Override
    public final String toString() {
        return getTypeName();
    }
}
