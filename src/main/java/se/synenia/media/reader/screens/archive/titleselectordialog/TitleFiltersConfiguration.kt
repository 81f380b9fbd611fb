/*
 * Two independent flags for title filtering, both false by default.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog

data class TitleFiltersConfiguration(
    val shouldDisplayOnlyArchiveSearchableTitles: Boolean = false,
    val isSingleTitleSelection: Boolean = false
)
