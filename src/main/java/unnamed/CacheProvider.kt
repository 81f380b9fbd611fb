/*
 * Reads and saves the custom strings as one string, which may be null.
 */
package unnamed

interface CacheProvider {
    fun getCustomStrings(): String?

    fun saveCustomContent(customStrings: String?)
}
