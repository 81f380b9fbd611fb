/*
 * Overlays search-hit boxes on a replica page and fades them in or out as the page zooms. The
 * constructor copies the boxes and builds a fade-in and a fade-out animator. Each animator's
 * update listener sets alpha on every current view. addSearchBoxViewsToLayout creates the views
 * once and starts the fade-in; after that, onScroll hides or shows them around a zoom threshold
 * read from resources. removeSearchResults detaches the views and empties both lists, after which
 * onScroll does nothing. A state flag and the animators' running checks keep a fade from
 * restarting while one in the same direction is under way.
 */
package se.synenia.media.reader.replica

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import se.synenia.domain.model.archive.ReplicaPageBox
import se.synenia.media.reader.R
import se.synenia.media.reader.utils.createSearchBoxView
import se.synenia.media.reader.utils.getRectF
import se.synenia.media.reader.widget.MagicLayoutParams

class SearchBoxContainer(context: Context, searchBoxList: List<ReplicaPageBox>?) {
    enum class SearchBoxState {
        UNSET, VISIBLE, HIDDEN
    }

    /**
     * UNSET until the first show or hide; after that it holds the direction last requested, not
     * whether that fade has finished.
     */
    private var searchBoxState = SearchBoxState.UNSET

    private var searchBoxViews: List<View> = ArrayList()
    /**
     * toList copies the caller's list; a null list becomes empty.
     */
    private var searchBoxes: List<ReplicaPageBox> = searchBoxList?.toList() ?: emptyList()

    private var hasSearchBoxesBeenShown = false
    private var visibilityZoomThreshold: Float
    private val searchBoxShowAnimator: ValueAnimator
    private val searchBoxHideAnimator: ValueAnimator

    init {
        visibilityZoomThreshold =
            ResourcesCompat.getFloat(context.resources, R.dimen.search_box_visibility_zoom_threshold)

        searchBoxShowAnimator = ValueAnimator.ofFloat(0f, 1f)
            .setDuration(SEARCH_BOX_ANIMATION_DURATION)
            .apply {
                addUpdateListener { onShowAnimationUpdate(this@SearchBoxContainer, it) }
            }

        searchBoxHideAnimator = ValueAnimator.ofFloat(1f, 0f)
            .setDuration(SEARCH_BOX_ANIMATION_DURATION)
            .apply {
                addUpdateListener { onHideAnimationUpdate(this@SearchBoxContainer, it) }
            }
    }

    fun onScroll(scaleFactor: Double) {
        if (searchBoxViews.isNotEmpty()) {
            // With a threshold of 2.0, a scale of 2.0 hides the boxes and 1.9 shows them.
            if (scaleFactor >= visibilityZoomThreshold) {
                // Hide the search boxes when zoomed in past the threshold.
                animateHideSearchBox()
            } else {
                animateShowSearchBox()
            }
        }
    }

    private fun animateShowSearchBox() {
        if (!isSearchBoxesShowing() && hasSearchBoxes()) {
            searchBoxState = SearchBoxState.VISIBLE
            // Ending the fade-out runs its last update at alpha 0, which sets the views to GONE
            // before the fade-in starts from 0.
            if (searchBoxHideAnimator.isRunning) {
                searchBoxHideAnimator.end()
            }
            searchBoxShowAnimator.start()
        }
    }

    private fun animateHideSearchBox() {
        if (!isSearchBoxesHidden() && hasSearchBoxes()) {
            searchBoxState = SearchBoxState.HIDDEN
            // Ending the fade-in snaps the views to alpha 1 and VISIBLE before the fade-out
            // begins.
            if (searchBoxShowAnimator.isRunning) {
                searchBoxShowAnimator.end()
            }
            searchBoxHideAnimator.start()
        }
    }

    fun addSearchBoxViewsToLayout(replicaPageView: ReplicaPageView) {
        // Runs only on the first call; later calls, including any after removeSearchResults, add
        // nothing.
        if (!hasSearchBoxesBeenShown) {
            showSearchBoxViews(replicaPageView, searchBoxes.filter { it.isVisible })
            animateShowSearchBox()
        }

        hasSearchBoxesBeenShown = true
    }

    /**
     * Counts created views, not boxes, so boxes whose view creation returned null do not count.
     */
    private fun hasSearchBoxes() = searchBoxViews.isNotEmpty()

    fun removeSearchResults(rootLayout: ViewGroup) {
        hasSearchBoxesBeenShown = true
        // The snapshot is taken before the lists are emptied, so the old views can still be
        // removed from the layout.
        searchBoxViews.toList().also {
            searchBoxes = emptyList()
            searchBoxViews = emptyList()
            // Remove all search boxes
            for (view in it) {
                rootLayout.removeView(view)
            }
        }
    }

    /**
     * A running fade-out already counts as hidden, so it is not restarted.
     */
    private fun isSearchBoxesHidden() =
        searchBoxHideAnimator.isRunning || searchBoxState == SearchBoxState.HIDDEN

    private fun isSearchBoxesShowing() =
        searchBoxShowAnimator.isRunning || searchBoxState == SearchBoxState.VISIBLE

    private fun showSearchBoxViews(replicaPageView: ReplicaPageView, pageBoxes: List<ReplicaPageBox>) {
        val rootLayout = replicaPageView.rootLayout
        // mapNotNull drops boxes for which createSearchBoxView returns null; rootLayout!! throws
        // if the page has no root layout while boxes are present.
        val views = pageBoxes.mapNotNull { searchBox ->
            val view = createSearchBoxView(
                replicaPageView.context,
                searchBox,
                rootLayout!!
            )
            view?.also {
                rootLayout.addView(it)
                // The view's layout params must be MagicLayoutParams; the box is placed relative
                // to the page at scale 1.0 by 1.0.
                it.layoutParams = (it.layoutParams as MagicLayoutParams)
                    .apply {
                        setRelativeTo(replicaPageView, searchBox.getRectF(1.0, 1.0))
                    }
                // New views start transparent and GONE; the first fade-in frame makes them
                // VISIBLE.
                it.alpha = 0f
                it.visibility = View.GONE
            }
        }
        searchBoxViews = views
    }

    companion object {
        private fun onShowAnimationUpdate(
            c: SearchBoxContainer,
            valueAnimator: ValueAnimator
        ) {
            val alpha = valueAnimator.animatedValue as Float
            c.searchBoxViews.forEach {
                it.alpha = alpha
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
        }

        private fun onHideAnimationUpdate(
            c: SearchBoxContainer,
            valueAnimator: ValueAnimator
        ) {
            val alpha = valueAnimator.animatedValue as Float
            c.searchBoxViews.forEach {
                when {
                    // Views keep fading while alpha is above 0 and are set to GONE only on the
                    // final frame at 0.
                    alpha > 0f -> {
                        it.alpha = alpha
                    }
                    else -> {
                        it.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Each fade, in or out, lasts 1200 ms.
         */
        private const val SEARCH_BOX_ANIMATION_DURATION = 1200L
    }
}
