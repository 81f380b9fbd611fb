/*
 * Gives the extra headers that HeaderInterceptor sets on every request.
 */
package unnamed

interface HeaderProvider {
    fun headers(): Map<String, String>
}
