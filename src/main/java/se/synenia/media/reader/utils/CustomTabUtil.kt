/*
 * Builds extra request headers for custom tabs. Only header names listed by the caller are added,
 * each with a value taken from the client type or from UserManager's login state.
 */
package se.synenia.media.reader.utils

import java.util.HashMap

import se.synenia.media.reader.usermanager.UserManager

object CustomTabUtil {

    fun createHeaders(userManager: UserManager, headers: List<String>): Map<String, String> {
        val requestHeaders = HashMap<String, String>()

        // Header names are matched exactly and case-sensitively through List.contains.
        if (headers.contains("X-Prenly-Client-Type")) {
            requestHeaders["X-Prenly-Client-Type"] = "android"
        }
        if (headers.contains("X-Prenly-Logged-In-User-Id")) {
            val user = userManager.getUser()
            // An empty userId leaves this header out even when it was requested, so callers cannot
            // rely on every requested name being present.
            if (user.userId.isNotEmpty()) {
                requestHeaders["X-Prenly-Logged-In-User-Id"] = user.userId
            }
        }
        if (headers.contains("X-Prenly-Is-Logged-In")) {
            requestHeaders["X-Prenly-Is-Logged-In"] = if (userManager.isLoggedIn()) "1" else "0"
        }
        return requestHeaders
    }
}
