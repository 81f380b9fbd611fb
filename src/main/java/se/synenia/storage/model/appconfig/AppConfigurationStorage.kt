/*
 * Holds an app's configuration as read from JSON by Jackson, with each property bound to a
 * snake_case key and a default used when that key is absent. Besides the data, it maps the
 * free-text app rating value to an enum and reports whether products or an enabled context token
 * exist. Equality and hashing are hand-written and cover only some of the properties, so two
 * configurations that differ elsewhere still count as equal.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
data class AppConfigurationStorage(
        @field:JsonProperty("app_name")
        var appName: String? = null,
        @field:JsonFormat(pattern = "yyyy-MM-dd", shape = JsonFormat.Shape.STRING)
        @field:JsonProperty("archive_datepicker_earliest_date")
        var archiveDatepickerEarliestDate: Date? = null,
        @field:JsonProperty("auth")
        var auth: Auth? = null,
        @field:JsonProperty("cmp")
        var cmp: CmpStorageModel? = null,
        @field:JsonProperty("favorites")
        var favorites: Favorites? = null,
        @field:JsonProperty("app_has_issue_search")
        var isAppHasIssueSearch: Boolean = false,
        @field:JsonProperty("start_page_archive")
        var startPageArchive: String? = null,
        @field:JsonProperty("sharing_enabled")
        var isSharingEnabled: Boolean = false,
        @field:JsonProperty("top_bar_background_color")
        var topBarBackgroundColor: String? = null,
        @field:JsonProperty("tab_bar_selected_text_color")
        var tabBarSelectedTextColor: String? = null,
        @field:JsonProperty("tab_bar_background_color")
        var tabBarBackgroundColor: String? = null,
        @field:JsonProperty("tab_pages")
        var tabPages: List<TabPage> = ArrayList(),
        @field:JsonProperty("in_app_products")
        var inAppProducts: List<InAppProducts> = ArrayList(),
        @field:JsonProperty("title_ids_with_ads")
        var titlesWithAds: List<Int> = ArrayList(),
        @field:JsonProperty("start_page")
        var startPage: StartPageData? = null,
        @field:JsonProperty("media_host")
        var mediaHost: String? = null,
        @field:JsonProperty("settings")
        var settings: Settings = Settings(null),
        @field:JsonProperty("app_has_login")
        var appHasLogin: Boolean = true,
        @field:JsonProperty("archive_title_single_select")
        var archiveTitleSingleSelect: Boolean = false,
        @field:JsonProperty("app_rating")
        var appRating: String? = null,
        @field:JsonProperty("title_page")
        var titlePage: TitlePage? = null,
        @field:JsonProperty("collective_work_mode")
        var collectiveWorkMode: String? = null,
        @field:JsonProperty("context_token")
        var contextToken: ContextToken? = null
) {
    
    // Only two outcomes exist, so any rating value other than the one recognised string falls back
    // to NEVER.
    enum class RatingSystem {
        NEVER, FREQUENT_PUBLICATIONS;

        companion object {

            /**
             * Matching lowercases first, so "Frequent_Publications" and "FREQUENT_PUBLICATIONS"
             * both give FREQUENT_PUBLICATIONS; null, an empty string or any other text gives
             * NEVER.
             */
            fun fromRatingType(type: String?): RatingSystem {
                return when (type?.lowercase()) {
                    "frequent_publications" -> FREQUENT_PUBLICATIONS
                    else -> NEVER
                }
            }
        }
    }
    
    // Resolved on each call from the current appRating, so reassigning that var changes the
    // result.
    fun resolveRatingSystem(): RatingSystem = RatingSystem.fromRatingType(appRating)

    // Compares fourteen properties and stops at the first difference; cmp, favorites, settings,
    // startPage, titlePage, titlesWithAds, tabBarBackgroundColor, collectiveWorkMode and the
    // earliest archive date are not compared.
    override fun equals(other: Any?): Boolean {
        // A null argument or an object of another type fails the safe cast and yields false.
        val config = other as? AppConfigurationStorage ?: return false
        if (appName != config.appName) return false
        if (auth != config.auth) return false
        if (startPageArchive != config.startPageArchive) return false
        if (this.isSharingEnabled != config.isSharingEnabled) return false
        if (topBarBackgroundColor != config.topBarBackgroundColor) return false
        if (tabBarSelectedTextColor != config.tabBarSelectedTextColor) return false
        if (tabPages != config.tabPages) return false
        if (inAppProducts != config.inAppProducts) return false
        if (appRating != config.appRating) return false
        if (mediaHost != config.mediaHost) return false
        if (contextToken != config.contextToken) return false
        if (appHasLogin != config.appHasLogin) return false
        if (isAppHasIssueSearch != config.isAppHasIssueSearch) return false
        if (archiveTitleSingleSelect != config.archiveTitleSingleSelect) return false
        return true
    }

    // With the default empty list, a configuration lacking in_app_products reports false.
    fun hasProducts(): Boolean = inAppProducts.isNotEmpty()

    /**
     * Returns a string representation of the object.
     */
    override fun toString(): String {
        // Unlike equals and hashCode, this includes every constructor property.
        return "AppConfigurationStorage(appName=$appName, " +
                "archiveDatepickerEarliestDate=$archiveDatepickerEarliestDate," +
                " auth=$auth, cmp=$cmp, favorites=$favorites," +
                " isAppHasIssueSearch=$isAppHasIssueSearch, " +
                "startPageArchive=$startPageArchive, isSharingEnabled=$isSharingEnabled," +
                " topBarBackgroundColor=$topBarBackgroundColor, " +
                "tabBarSelectedTextColor=$tabBarSelectedTextColor, " +
                "tabBarBackgroundColor=$tabBarBackgroundColor, " +
                "tabPages=$tabPages, " +
                "inAppProducts=$inAppProducts, " +
                "titlesWithAds=$titlesWithAds, " +
                "startPage=$startPage, " +
                "mediaHost=$mediaHost, " +
                "settings=$settings, " +
                "appHasLogin=$appHasLogin, " +
                "archiveTitleSingleSelect=$archiveTitleSingleSelect, " +
                "appRating=$appRating, " +
                "titlePage=$titlePage, " +
                "collectiveWorkMode=$collectiveWorkMode" +
                ", contextToken=$contextToken)"
    }

    // Built only from appName and startPageArchive, both of which equals compares, so objects that
    // equals treats as the same always hash alike; for example two configs differing only in
    // mediaHost share a hash but are unequal.
    override fun hashCode(): Int {
        var result = appName?.hashCode() ?: 0
        result = 31 * result + (startPageArchive?.hashCode() ?: 0)
        return result
    }

    // Yields false when contextToken is null; the comparison with true turns the nullable result
    // into a plain Boolean.
    fun useContextToken(): Boolean = contextToken?.isEnabled() == true
}
