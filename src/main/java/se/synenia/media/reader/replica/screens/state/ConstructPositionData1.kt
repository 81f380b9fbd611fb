/*
 * Maps any screen mode to a default ReplicaScreenPositionData, ignoring the mode itself.
 */
package se.synenia.media.reader.replica.screens.state

internal object ConstructPositionData1 : (ReplicaScreenMode) -> ReplicaScreenPositionData {
    override fun invoke(it: ReplicaScreenMode): ReplicaScreenPositionData = ReplicaScreenPositionData()
}
