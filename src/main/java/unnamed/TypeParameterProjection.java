/*
 * Holds a type parameter with its in and out projections. Each argument is passed with its name to
 * cl5.j before the final fields are assigned.
 */
package unnamed;

public final class TypeParameterProjection {
    public final nh4 typeParameter;
    public final o02 inProjection;
    public final o02 outProjection;

    public TypeParameterProjection(nh4 typeParameter, o02 inProjection, o02 outProjection) {
        cl5.j(typeParameter, "typeParameter");
        cl5.j(inProjection, "inProjection");
        cl5.j(outProjection, "outProjection");
        this.typeParameter = typeParameter;
        this.inProjection = inProjection;
        this.outProjection = outProjection;
    }
}
