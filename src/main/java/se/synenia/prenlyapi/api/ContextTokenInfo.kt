package se.synenia.prenlyapi.api

/**
 *      Settings for the contextToken REST api.
 *
 *      @param isEnabled          If true, REST api will use the sign contextToken methodology. If false, it
 *      will fallback to regular REST api calls.
 *      @param apiUrl             Backend API URL.
 */
data class ContextTokenInfo (
    val isEnabled: Boolean = false,
    val apiUrl: String,
)
