/*
 * The one-shot event the view model emits to open a given title's page.
 */
package se.synenia.media.reader.screens.mycontent.favorites

sealed interface FavoritesSideEffect {
    data class OpenTitlePageEffect(val titleId: Int) : FavoritesSideEffect
}
