/*
 * Claims the down event and every confirmed single tap, returning true without any other action.
 */
package se.synenia.media.reader.replica.screens

import android.view.GestureDetector
import android.view.MotionEvent

class ReplicaActivityTapListener : GestureDetector.SimpleOnGestureListener() {

  override fun onDown(e: MotionEvent): Boolean = true

  override fun onSingleTapConfirmed(e: MotionEvent): Boolean = true
}
