/*
 * Chooses the side a spread page should scroll to, judged against the pager's current item.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode
import se.synenia.media.reader.replica.screens.state.getReplicaScreenMode

internal class ReplicaActivityScrollPosLambda(private val activity: ReplicaActivity) :
  (Int) -> ReplicaSpreadFragment.ScrollPos {

  override fun invoke(position: Int): ReplicaSpreadFragment.ScrollPos {
    val currentItem = activity.viewBinding.viewPager.currentItem
    // Earlier items give RIGHT, and the current item gives RIGHT only in Page mode with an even
    // page index; e.g. with current 3, position 2 gives RIGHT, 4 gives LEFT, and 3 with index 7 or
    // no loaded state gives LEFT.
    return if (position < currentItem || (position == currentItem && activity.getReplicaScreenMode() == ReplicaScreenMode.Page && activity.getLoadedState(activity.viewModel)?.currentPageIndex()?.rem(2) == 0)) {
      ReplicaSpreadFragment.ScrollPos.RIGHT
    } else {
      ReplicaSpreadFragment.ScrollPos.LEFT
    }
  }
}
