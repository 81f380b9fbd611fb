/*
 * A big title row for the preview adapter; its id is itemId, and its icon is optional.
 */
package se.synenia.media.reader.screens.adapter.items

data class BigTitleItem(
	val text: String,
	val itemId: Long,
	val icon: IconData? = null
): PublicationPreviewAdapterItem {
	override fun getId(): Long {
		return itemId
	}
}
