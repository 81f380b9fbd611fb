/*
 * Holds the top-level app configuration parsed from JSON, with @JsonProperty binding each
 * snake_case key to a camelCase property. Nested sections such as archive, auth and cmp are turned
 * into their own types, and lists hold the tab pages, in-app products and title ids that carry
 * ads.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only appRating, cmp, theme and collectiveWorkMode accept null, and appRating alone has a
 * default, so code building this by hand may leave it out.
 */
data class AppConfigurationTO(
    @JsonProperty("app_name")
    val appName: String,

    @JsonProperty("app_rating")
    val appRating: String? = null,

    @JsonProperty("archive")
    val archive: Archive,

    @JsonProperty("auth")
    val auth: Auth,

    @JsonProperty("cmp")
    val cmp: CmpTO?,

    @JsonProperty("context_token")
    val contextToken: ContextToken,

    @JsonProperty("tab_pages")
    val tabPages: List<TabPage>,

    @JsonProperty("favorites")
    val favorites: Favorites,

    @JsonProperty("in_app_products")
    val inAppProducts: List<InAppProduct>,

    @JsonProperty("media_host")
    val mediaHost: String,

    @JsonProperty("settings")
    val settings: Settings,

    @JsonProperty("sharing_enabled")
    val sharingEnabled: Boolean,

    @JsonProperty("start_page")
    val startPage: StartPage,

    @JsonProperty("theme")
    val theme: Theme?,

    @JsonProperty("title_ids_with_ads")
    val titleIdsWithAds: List<Int>,

    @JsonProperty("title_page")
    val titlePage: TitlePage,

    @JsonProperty("collective_work_mode")
    val collectiveWorkMode: String?

)
