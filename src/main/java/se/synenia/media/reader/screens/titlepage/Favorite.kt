package se.synenia.media.reader.screens.titlepage

/**
 * The favorite states of a title page.
 */
enum class Favorite {
    /**
     * Two states, so a title page is either marked as a favorite or not.
     */
    FAVORITE,
    NOT_FAVORITE
}
