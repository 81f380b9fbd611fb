/*
 * Value pairing an issue identifier with an optional thumbnail and display name; data class
 * equality covers all three.
 */
package se.synenia.media.reader.screens.adapter.items

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media

data class PublicationPreviewBrowsableItem(val issueIdentifier: IssueIdentifier,
                                      val thumbnail: Media?,
                                      val itemName: String)
