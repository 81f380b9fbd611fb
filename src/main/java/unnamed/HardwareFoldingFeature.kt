/*
 * An immutable value describing a fold or hinge region by its rectangle, type and state.
 * Construction checks the rectangle, and equality, hashing and text are all built from those three
 * properties.
 */
package unnamed

/**
 * A folding feature described by its bounds, type and state.
 */
class HardwareFoldingFeature (
    val bounds: Rect,
    val type: OEMFeatureType,
    val state: FoldingFeatureState
) :OEMFeatureComponent
{
    init {
        // Only a rectangle with both zero width and zero height is rejected, so a 0x100 strip
        // passes.
        require(bounds.width() != 0 || bounds.height() != 0) { "Bounds must be non zero" }
        val left = bounds.left == 0
        val top = bounds.top == 0
        // Bounds with left=0 and top=50 pass, but left=10 and top=20 fail because neither edge is
        // zero.
        require(left || top) { "Bounding rectangle must start at the top or left window edge for folding features" }
    }

    // A hinge or a fold is flat only in the FLAT state.
    fun isFlat(): Boolean = (type == OEMFeatureType.HINGE || type == OEMFeatureType.FOLD) && state == FoldingFeatureState.FLAT

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if ( other == null || javaClass != other.javaClass ) return false

        other as HardwareFoldingFeature
        if (bounds != other.bounds ) return false
        if (type != other.type ) return false
        if (state != other.state ) return false

        return true
    }

    // Uses the same three fields that equals compares, so equal features always hash equally.
    override fun hashCode(): Int {
        var result = bounds.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }

    override fun toString(): String {
        val simpleName = javaClass.simpleName
        return "$simpleName { $bounds, type=$type, state=$state }"
    }
}
