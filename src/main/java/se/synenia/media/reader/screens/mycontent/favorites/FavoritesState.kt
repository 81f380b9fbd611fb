/*
 * Screen state is just the favorite titles; an empty list shows the empty view.
 */
package se.synenia.media.reader.screens.mycontent.favorites

data class FavoritesState(val titles: List<OverviewTitle>)
