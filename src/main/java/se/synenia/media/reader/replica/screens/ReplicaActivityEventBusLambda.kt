/*
 * Returns the EventBus.get result for the "replica" name each time it is invoked.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.media.reader.thread.EventBus

internal object ReplicaActivityEventBusLambda : () -> EventBus {

  override fun invoke(): EventBus = EventBus.get("replica")
}
