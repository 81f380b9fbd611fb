/*
 * Models a consent-management platform as a sealed base that holds which features each purpose
 * covers and a version hash. Enums map features and purposes to and from their string ids.
 */
package se.synenia.domain.consentmanagement

sealed class Cmp(open val featureByPurpose: FeatureByPurpose, open val versionHash: String) {
    enum class Feature(val id: String) {
        AUTH("auth"),
        UI_STATE("ui-state"),
        TTS("text-to-speech"),
        PREFERRED_TITLE(id = "preferred-title"),
        FAVORITE_CONTENT(id = "favorite-content"),
        IN_APP_PURCHASE(id = "in-app-purchase"),
        ARCHIVE_SEARCH_FILTER(id = "archive-search-filter"),
        FIREBASE_CRASHLYTICS(id = "firebase-crashlytics"),
        RECURRING_RATING_REQUEST(id = "recurring-rating-request"),
        FIREBASE_ANALYTICS(id = "firebase-analytics"),
        MATOMO_ANALYTICS(id = "matomo"),
        MATOMO_ANALYTICS_USER_TRACKING(id = "matomo-user-tracking"),
        PULSE_ANALYTICS("pulse"),
        PULSE_ANALYTICS_USER_TRACKING("pulse-user-tracking"),
        VIMEO("vimeo"),
        YOUTUBE("youtube");

        companion object {
            /**
             * Linear search over all entries. It returns null when no id matches, e.g. byId("tts")
             * gives null because TTS's id is "text-to-speech".
             */
            fun byId(id: String) = values().find { it.id == id }
        }
    }

    /**
     * Only NECESSARY sets mandatory; every other purpose takes the default of false.
     */
    enum class Purpose(val id: String, val mandatory: Boolean = false) {
        NECESSARY("necessary", mandatory = true),
        FUNCTIONAL("functional"),
        ANALYTICAL("analytical"),
        MARKETING("marketing");

        companion object {
            fun byId(id: String) = values().find { it.id == id }
            /**
             * Matches the constant name rather than the id, so byName("ANALYTICAL") finds
             * ANALYTICAL but byName("analytical") returns null.
             */
            fun byName(name: String) = values().find { it.name == name }
        }
    }
}
