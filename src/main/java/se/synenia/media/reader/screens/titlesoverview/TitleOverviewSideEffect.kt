/*
 * One-off effect asking the screen to open titleId's page.
 */
package se.synenia.media.reader.screens.titlesoverview

sealed interface TitleOverviewSideEffect {
    data class OpenTitlePageEffect(val titleId: Int) : TitleOverviewSideEffect
}
