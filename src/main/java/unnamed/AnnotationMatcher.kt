/*
 * Checks whether an object is an annotation of a given type whose members return expected values,
 * looked up by member name. The class is itself a one-argument predicate, so invoke just delegates
 * to matches.
 */
package unnamed

import java.lang.reflect.Method

class AnnotationMatcher(private val annotationType: Class<out Annotation>, private val methods: List<Method>, private val values: Map<String, Any?>) : (Any?) -> Boolean
{
    override fun invoke(instance: Any?): Boolean = matches(instance)

    // True when the instance is an annotation of the expected type and every member returns the expected value
    fun matches(instance: Any?): Boolean {
        // A null or non-annotation instance gives a null class, which never equals annotationType,
        // so it fails before any reflective call.
        if ((instance as? Annotation)?.annotationClass?.java != annotationType) return false
        for (method in methods) {
            // A name missing from values gives null here, so that member matches only if it
            // returns null.
            val expected = values[method.name]
            val actual = method.invoke(instance)
            val equal = expected.valueEquals(actual)
            if (!equal)
                return false
        }
        return true
    }

    // Arrays are compared by content because == on arrays checks identity, so expected
    // intArrayOf(1, 2) matches a member returning [1, 2]. The actual value must be the same array
    // type for the cast to succeed.
    private fun Any?.valueEquals(other: Any?) = when (this) {
        is BooleanArray -> contentEquals(other as BooleanArray)
        is CharArray -> contentEquals(other as CharArray)
        is ShortArray -> contentEquals(other as ShortArray)
        is IntArray -> contentEquals(other as IntArray)
        is ByteArray -> contentEquals(other as ByteArray)
        is FloatArray -> contentEquals(other as FloatArray)
        is LongArray -> contentEquals(other as LongArray)
        is DoubleArray -> contentEquals(other as DoubleArray)
        is Array<*> -> contentEquals(other as Array<*>)
        else -> this == other
    }
}
