/*
 * Builds a new gesture detector for the activity on every call, using ReplicaActivityTapListener.
 */
package se.synenia.media.reader.replica.screens

import androidx.core.view.GestureDetectorCompat

private class ReplicaActivityTapDetectorLambda(private val activity: ReplicaActivity) :
  () -> GestureDetectorCompat {

  override fun invoke(): GestureDetectorCompat = GestureDetectorCompat(activity, ReplicaActivityTapListener())
}
