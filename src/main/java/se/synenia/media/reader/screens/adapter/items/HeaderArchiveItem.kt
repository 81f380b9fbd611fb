/*
 * A header row for the preview adapter whose id comes from a private itemId; with @JvmOverloads,
 * Java callers may omit dataId and autoFocusOnCreate, which default to 0 and false.
 */
package se.synenia.media.reader.screens.adapter.items

data class HeaderArchiveItem @JvmOverloads constructor(
	val headerString: String,
	private val itemId: Long,
	val dataId: Long = 0,
	val autoFocusOnCreate: Boolean = false
): PublicationPreviewAdapterItem {
	override fun getId(): Long {
		return itemId
	}
}
