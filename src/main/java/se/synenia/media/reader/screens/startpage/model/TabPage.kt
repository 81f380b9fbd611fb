package se.synenia.media.reader.screens.startpage.model

data class TabPage(var icon: Int,
                   var name: String?,
                   var fallbackNameResourceId: Int,
                   var type: TabPageType,
                   var customTabProperties: CustomTabProperties? = null) {
    /**
     * Unique per tab type, except custom tabs, which are keyed by URL and fall back to the type
     * name without properties.
     */
    val id: String
        get() = if (type == TabPageType.CUSTOM) {
            customTabProperties?.url ?: type.name
        } else {
            type.name
        }

    enum class TabPageType {
        START,
        ARCHIVE,
        MY_CONTENT,
        TITLE_PAGE,
        PODCASTS,
        SETTINGS,
        CUSTOM
    }

    data class CustomTabProperties(val extraHttpHeaders: List<String>, val url: String)
}
