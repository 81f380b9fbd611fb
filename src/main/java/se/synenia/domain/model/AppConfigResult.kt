/*
 * Wraps the outcome of loading an AppConfig as either Success with the config or Error with its
 * throwable, each also recording whether the load went online and whether it was forced.
 */
package se.synenia.domain.model

sealed class AppConfigResult(
    @JvmField val fetchedOnline: Boolean,
    @JvmField val wasForcedFetch: Boolean
) {
    class Success(
        val appConfig: AppConfig,
        fetchedOnline: Boolean,
        forcedFetch: Boolean
    ) : AppConfigResult(fetchedOnline, forcedFetch) {
        override fun equals(other: Any?): Boolean {
            if (other !is Success) {
                return false
            }

            // Needs equal configs under AppConfig.equals plus matching flags via the base check.
            return appConfig == other.appConfig && super.equals(other)
        }
    }

    class Error(
        val throwable: Throwable,
        fetchedOnline: Boolean,
        forceFetched: Boolean
    ) : AppConfigResult(fetchedOnline, forceFetched) {
        override fun equals(other: Any?): Boolean {
            if (other !is Error) {
                return false
            }
            return throwable == other.throwable && super.equals(other)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AppConfigResult) {
            return false
        }
        return fetchedOnline == other.fetchedOnline
                && wasForcedFetch == other.wasForcedFetch
    }

    fun isError() = this is Error
}
