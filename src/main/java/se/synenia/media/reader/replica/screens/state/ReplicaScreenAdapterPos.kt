/*
 * Wraps a non-negative adapter position; constructing one from a negative value throws
 * IllegalArgumentException.
 */
package se.synenia.media.reader.replica.screens.state

import kotlin.jvm.JvmInline

@JvmInline
value class ReplicaScreenAdapterPos(val value: Int) {
    init {
        require(value >= 0) { "Position cannot be negative" }
    }
}
