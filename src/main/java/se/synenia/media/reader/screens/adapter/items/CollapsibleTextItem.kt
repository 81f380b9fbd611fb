/*
 * A text row for the preview adapter with a row count and a collapsed flag; its id is itemId.
 */
package se.synenia.media.reader.screens.adapter.items

data class CollapsibleTextItem(
	val text: String,
	val rows: Int,
	val isCollapsed: Boolean,
	val itemId: Long
): PublicationPreviewAdapterItem {
	override fun getId(): Long {
		return itemId
	}
}
