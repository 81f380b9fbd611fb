/*
 * Holds the current adapter position, which starts at zero, and optionally the previous one.
 */
package se.synenia.media.reader.replica.screens.state

data class ReplicaScreenPositionData(
    val position: ReplicaScreenAdapterPos = ReplicaScreenAdapterPos(0),
    val prevPosition: ReplicaScreenAdapterPos? = null
)
