package se.synenia.media.reader.screens.adapter.items

/** Progress indicator item when loading more issues. */
class LoadingArchiveItem: PublicationPreviewAdapterItem {
    override fun getId(): Long {
        // Fixed id, so every loading item shares one id and a list should hold at most one.
        return 81331L
    }
}
