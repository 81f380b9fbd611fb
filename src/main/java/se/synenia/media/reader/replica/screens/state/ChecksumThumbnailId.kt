/*
 * Maps an insert issue to its thumbnail's id string.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.InsertIssue

internal val checksumThumbnailId: (InsertIssue) -> String = { it.thumbnail.id }
