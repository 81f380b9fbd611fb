/*
 * Holds the app configuration that Jackson binds from JSON: login, tabs, colours, products, rating
 * and related settings. Most fields are mutable with defaults, but settings and fetchedOnline must
 * be given at construction. Helper members turn raw fields into answers used elsewhere, such as
 * whether login is external or ratings are allowed.
 */
package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonValue
import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.model.startpage.TabPage
import java.util.Date

/**
 * Unknown JSON keys are skipped rather than failing the read, so extra fields in the input don't
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AppConfig(
    var appName: String? = null,
    @field:JsonFormat(pattern = "yyyy-MM-dd", shape = JsonFormat.Shape.STRING)
    @JvmField
    var archiveDatepickerEarliestDate: Date? = null,
    var auth: Auth? = null,
    var cmp: Cmp? = null,
    @JvmField
    var favorites: AppConfigFavorites? = null,
    var isAppHasIssueSearch: Boolean = false,
    @JvmField
    var homeTabChecksum: String? = null,
    var isSharingEnabled: Boolean = false,
    var topBarBackgroundColor: String? = null,
    var tabBarSelectedTextColor: String? = null,
    var tabBarBackgroundColor: String? = null,
    @JvmField
    var tabPages: List<TabPage> = ArrayList(),
    @JvmField
    var inAppProducts: List<InAppProducts> = ArrayList(),
    @JvmField
    var titlesWithAds: List<Int> = ArrayList(),
    @JvmField
    var startPage: StartPageData? = null,
    @JvmField
    var mediaHost: String? = null,
    @JvmField
    var settings: AppConfigSettings,
    @JvmField
    var appHasLogin: Boolean = true,
    @JvmField
    var archiveTitleSingleSelect: Boolean = false,
    var appRating: String? = null,
    @JvmField
    var titlePage: TitlePage? = null,
    var contextToken: ContextToken? = null,
    // There are different modes of collective work, this is the static config part deciding the mode.
    @JvmField
    var collectiveWorkMode: CollectiveWorkMode? = null,

    /**
     * Indicates if the [AppConfig] was loaded online.
     */
    @JvmField
    val fetchedOnline: Boolean,
) {
    /**
     * True only when auth is a Spid instance; a null auth or any other Auth type gives false.
     */
    val isLoginModuleExternal: Boolean
        get() = auth is Spid

    fun hasProducts(): Boolean {
        return inAppProducts.isNotEmpty()
    }


    /**
     * Compares only the fields checked below, so configs differing only in cmp, favorites,
     * settings, startPage, titlePage, titlesWithAds, tabBarBackgroundColor, collectiveWorkMode,
     * archiveDatepickerEarliestDate or fetchedOnline count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is AppConfig) {
            return false
        }

        if (appName != other.appName) return false
        if (auth != other.auth) return false
        if (homeTabChecksum != other.homeTabChecksum) return false
        if (isSharingEnabled != other.isSharingEnabled) return false
        if (topBarBackgroundColor != other.topBarBackgroundColor) return false
        if (tabBarSelectedTextColor != other.tabBarSelectedTextColor) return false
        if (tabPages != other.tabPages) return false
        if (inAppProducts != other.inAppProducts) return false
        if (appRating != other.appRating) return false
        if (mediaHost != other.mediaHost) return false
        if (contextToken != other.contextToken) return false
        if (appHasLogin != other.appHasLogin) return false
        if (isAppHasIssueSearch != other.isAppHasIssueSearch) return false
        if (archiveTitleSingleSelect != other.archiveTitleSingleSelect) return false


        return true

    }

    /**
     * Uses only appName and homeTabChecksum, both also checked in equals, so equal configs always
     * hash alike; null counts as 0.
     */
    override fun hashCode(): Int {
        var result = appName?.hashCode() ?: 0
        result = 31 * result + (homeTabChecksum?.hashCode() ?: 0)
        return result
    }

    fun resolveRatingSystem(): RatingSystem = RatingSystem.fromRatingType(appRating)

    /**
     * False when contextToken is null; otherwise true only if its isEnabled is true.
     */
    fun useContextToken(): Boolean = contextToken?.isEnabled == true

    /**
     * Jackson writes each constant as its jsonValue string, so Continuous appears as "continuous".
     */
    enum class CollectiveWorkMode(@field:JsonValue val jsonValue: String) {
        Continuous("continuous")
    }

    /** The ratingSystem determines if and when we should prompt users for ratings */
    enum class RatingSystem(val isAllowingRating: Boolean = true) {
        /** Never prompt for in-app ratings */
        NEVER(false),

        /** Can prompt for in-app ratings */
        FREQUENT_PUBLICATIONS;

        companion object {
            /**
             * Case-insensitive match, so "Frequent_Publications" gives FREQUENT_PUBLICATIONS; null
             * or any other text falls back to NEVER, which disallows rating.
             */
            fun fromRatingType(ratingType: String?): RatingSystem {
                return if ("frequent_publications".equals(ratingType, ignoreCase = true)) {
                    FREQUENT_PUBLICATIONS
                } else {
                    NEVER
                }
            }
        }
    }
}
