package se.synenia.media.reader.replica.screens

import unnamed.ReplicaTapDetector

private class ReplicaActivityTapDetectorLambda(private val activity: ReplicaActivity) :
  () -> ReplicaTapDetector {

  /**
   * Each call builds a new detector with a new listener.
   */
  override fun invoke(): ReplicaTapDetector = ReplicaTapDetector(activity, ReplicaActivityTapListener())
}
