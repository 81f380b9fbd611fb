/*
 * Describes one navigation tab by icon, optional name and type, plus a URL and headers used by
 * custom tabs; getId derives a key from these.
 */
package se.synenia.domain.model.startpage

/**
 * Every property is a var, so the value getId returns changes if type or customTabProperties is
 * reassigned.
 */
data class TabPage(var icon: TabPageIcon, var name: String?, var type: TabPageType, var customTabProperties: CustomTabProperties? = null) {
    enum class TabPageType {
        START,
        ARCHIVE,
        MY_CONTENT,
        TITLE_PAGE,
        PODCASTS,
        SETTINGS,
        CUSTOM,
        UNKNOWN
    }

    enum class TabPageIcon {
        CART,
        CONTACT,
        GEAR,
        HOUSE,
        LINK,
        LIST,
        MAGNIFIER,
        MICROPHONE,
        NEWS,
        NEWSPAPER,
        TOOLS,
        USER_WITH_PAPER,
        VIDEO,
        WEB,
        UNKNOWN,
        CLOCK,
        DOWNLOAD
    }

    data class CustomTabProperties(val extraHttpHeaders: List<String>, val url: String)

    // Custom tabs are identified by their URL, all others by their type name
    fun getId(): String {
        return when (type) {
            // A custom tab without properties falls back to "CUSTOM", so two such tabs get the
            // same id.
            TabPageType.CUSTOM -> customTabProperties?.url ?: type.name
            else -> type.name
        }
    }
}
