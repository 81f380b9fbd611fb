/*
 * Hides the audio player view when article or start-page content scrolls down and shows it again
 * when content scrolls up. Small scroll changes are ignored until the distance from the last
 * recorded position exceeds a threshold scaled to screen density.
 */
package se.synenia.media.reader.audio

import android.util.TypedValue
import kotlin.math.abs
import se.synenia.media.reader.adapter.ReaderPagerAdapter
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter

class AudioPlayerHostScrollListener(private val audioPlayerView: AudioPlayerView) :
    ReaderPagerAdapter.OnArticleScrolled,
    StartPageAdapter.OnStarPageFragmentContentScrolled {

    private var previousScrollPosition = 0
    private val HIDE_THRESHOLD = 20f
    /**
     * Computed lazily from the view's display metrics; for example, 20 dp becomes 60 px on a
     * screen with density 3.0.
     */
    private val hideThresholdDP by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            HIDE_THRESHOLD,
            audioPlayerView.resources.displayMetrics
        ).toInt()
    }

    override fun onScrolled(scrollPosition: Int) {
        if (abs(scrollPosition - previousScrollPosition) > hideThresholdDP) {
            if (scrollPosition > previousScrollPosition && !audioPlayerView.isHiddenByAnimation) {
                audioPlayerView.animateHide()
            } else if (scrollPosition != 0 && scrollPosition < previousScrollPosition) {
                if (audioPlayerView.isHiddenByAnimation) {
                    audioPlayerView.animateAppear()
                }
            }
            // The baseline moves only after a jump past the threshold, so slow scrolling builds up
            // until it crosses the threshold.
            previousScrollPosition = scrollPosition
        }
    }
}
