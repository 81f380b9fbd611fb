/*
 * Turns a spread id into a start position for every screen mode: the spread's own index in Spread
 * mode and its first page index in Page mode. It returns null when no spread in the list has that
 * id.
 */
package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.CoroutineScope
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem

internal class PositionDataLookup(
    private val spreads: List<ReplicaSpreadItem>,
    private val spreadId: Int?,
) {
    suspend operator fun invoke(scope: CoroutineScope): Map<ReplicaScreenMode, ReplicaScreenPositionData>? {
        // Find the spread to use as start position
        val spreadItem = spreads.firstOrNull {
            val id = it.spread.id

            id == spreadId
        }

        if (spreadItem != null) {
            // associateWith makes one entry per enum constant, so any new ReplicaScreenMode needs
            // its own branch in this when.
            return ReplicaScreenMode.entries.associateWith {
                when (it) {
                    ReplicaScreenMode.Spread -> {
                        ReplicaScreenPositionData(
                            ReplicaScreenAdapterPos(spreadItem.index),
                        )
                    }

                    ReplicaScreenMode.Page -> {
                        ReplicaScreenPositionData(
                            ReplicaScreenAdapterPos(spreadItem.pageIndexes.first()),
                        )
                    }
                }
            }
        }

        return null
    }
}
