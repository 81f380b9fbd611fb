/*
 * Data class wrapping one issue identifier, so equal identifiers give equal items.
 */
package se.synenia.media.reader.screens.adapter.items

import se.synenia.domain.model.IssueIdentifier

data class RemovableItem(val issueIdentifier: IssueIdentifier)
