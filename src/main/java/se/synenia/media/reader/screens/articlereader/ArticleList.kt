/*
 * A sliding side panel that lists an issue's articles, built by inflating a view binding into this
 * ConstraintLayout and filling a RecyclerView through ArticleListAdapter. Opening and closing run
 * through one AnimatedValue, and every frame passes through setArticleListTranslation. That method
 * moves the container sideways, fades the touch guard, and hides both views when an animation ends
 * with the panel mostly off-screen. onFinishInflate must run before any public method, because it
 * sets the lateinit binding. listState applies ArticleReaderViewModel.ArticleListState snapshots
 * and scrolls a changed selection toward the middle of the list.
 */
package se.synenia.media.reader.screens.articlereader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import se.synenia.media.reader.activity.ArticleListAdapter
import se.synenia.media.reader.base.R
import se.synenia.media.reader.base.ui.contract.Font
import se.synenia.media.reader.base.ui.contract.FontWeight
import se.synenia.media.reader.databinding.ViewArticleListBinding
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.model.ReaderSettingsValues
import se.synenia.media.reader.utils.AnimatedValue

class ArticleList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private val articlesListAdapter = ArticleListAdapter(context)

    /**
     * Shared by every open and close path. Intermediate frames only move and fade the panel, and
     * only the final frame may hide the views.
     */
    private val articleListAnimator = object : AnimatedValue() {
        override fun onValueUpdated(value: Float) {
            setArticleListTranslation(value, false)
        }

        override fun onEnd(value: Float) {
            setArticleListTranslation(value, true)
        }
    }

    private fun animateClosingListWithTheDelay() {
        val offset = binding.articleListContainer.translationX.toDouble()
        val width = binding.articleListContainer.width.toDouble()

        // The first step keeps the offset unchanged for 0.3, which acts as the delay, and the
        // second step slides the panel to minus its width over another 0.3.
        articleListAnimator.from(offset).to(offset, 0.3).to(-width, 0.3).animate()
    }

    private fun makeItemAtPositionVisibleInTheMiddleOfTheRV(finalIndex: Int) {
        // Returns silently if the list uses any layout manager other than a LinearLayoutManager.
        val layoutManager = binding.list.layoutManager as? LinearLayoutManager? ?: return
        // Example: first completely visible item 10 and last visible item 16 give 6, so finalIndex
        // 20 scrolls to position 17 at offset 0, leaving item 20 about halfway down.
        val visibleItems =
            layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstCompletelyVisibleItemPosition()
        layoutManager.scrollToPositionWithOffset(finalIndex - (visibleItems / 2), 0)
    }

    private fun onTouchGuardClicked(view: View) {
        animateClosingListWithTheDelay()
    }

    private fun onHeadingClicked(view: View) {
        // Keep on articleListHeading to intercept click
    }

    private fun onCloseButtonClicked(view: View) {
        animateClosingListWithTheDelay()
    }

    /**
     * Set in onFinishInflate. Any member that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewArticleListBinding

    fun displayList() {
        articleListAnimator
            .from(binding.articleListContainer.translationX.toDouble())
            .to(0.0, 0.3)
            .animate()
    }

    /**
     * Unlike the close button and touch guard paths, this slides out at once and takes 0.2 instead
     * of a delay plus 0.3.
     */
    fun hideArticleList() {
        articleListAnimator
            .from(binding.articleListContainer.translationX.toDouble())
            // TODO: REplace with constant?
            .to(-binding.articleListContainer.width.toDouble(), 0.2)
            .animate()
    }

    /**
     * True when at least half the width is on-screen. Example: width 400 and translation -150 give
     * 250 >= 200, so it is open; translation -250 gives 150, so it is closed.
     */
    fun isOpen(): Boolean {
        return binding.articleListContainer.translationX +
                binding.articleListContainer.width >=
                (binding.articleListContainer.width * 0.5f)
    }

    fun listState(articleListState: ArticleReaderViewModel.ArticleListState) {
        // Items are replaced on every state, even when the selection indices are -1.
        articlesListAdapter.setItems(articleListState.items, true)
        val finalIndex = articleListState.newSelectedIndex

        // Both indices are -1 for the first state after setInitialData, so that state only fills
        // the list.
        if (articleListState.previouslySelectedIndex > -1 && finalIndex > -1) {
            articlesListAdapter.setSelectedItemIndex(
                finalIndex,
                articleListState.previouslySelectedIndex
            )
            // Scrolls only when the selection actually moved, so re-selecting the same item leaves
            // the scroll position alone.
            if (articleListState.previouslySelectedIndex != finalIndex) {
                makeItemAtPositionVisibleInTheMiddleOfTheRV(finalIndex)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = ViewArticleListBinding.inflate(LayoutInflater.from(context), this)

        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = articlesListAdapter

        binding.articleListCloseButton.setOnClickListener { onCloseButtonClicked(it) }
        binding.articleListTouchGuard.setOnClickListener { onTouchGuardClicked(it) }
        binding.articleListHeading.setOnClickListener { onHeadingClicked(it) }
        // On each width change, including the first layout from width 0, the panel snaps fully
        // off-screen and is hidden. It therefore starts closed, and an open panel closes after a
        // resize.
        binding.articleListContainer.addOnLayoutChangeListener(object :
            OnLayoutChangeListener {
            private var prevWidth: Int = 0

            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val newWidth = right - left
                if (newWidth != prevWidth) {
                    setArticleListTranslation(-newWidth.toFloat(), true)
                    prevWidth = newWidth
                }
            }
        })
        binding.articleListHeader.setup()
    }

    private fun TextView.setup() {
        val tf: Typeface? =
            Font.LATO.getTypeface(this@ArticleList.context, FontWeight.REGULAR)
        setText(R.string.article_list_header)
        this.typeface = tf
    }

    fun setArticleListTranslation(value: Float, onAnimationEnd: Boolean) {
        binding.articleListContainer.translationX = value

        // Runs from 1 when fully open to 0 when fully closed. Example: width 400 and value -100
        // give 1 - 100/400 = 0.75.
        val viewProgress = (1.0f - value / -binding.articleListContainer.width).toFloat()

        // At the end of an animation, progress below one half hides both views, and anything
        // higher leaves them as they are. During frames, the views become visible as soon as
        // progress is above 0 and the guard isn't already visible.
        if (onAnimationEnd) {
            if (viewProgress < 0.5f) {
                binding.articleListTouchGuard.visibility = View.GONE
                binding.articleListContainer.visibility = View.GONE
            }
        } else if (viewProgress > 0f && binding.articleListTouchGuard.visibility != View.VISIBLE) {
            binding.articleListTouchGuard.visibility = View.VISIBLE
            binding.articleListContainer.visibility = View.VISIBLE
        }

        // The guard dims in step with the panel's position on every call.
        binding.articleListTouchGuard.alpha = viewProgress
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setColorsForReaderSettings(values: ReaderSettingsValues) {
        articlesListAdapter.setRenderSettingsValues(values)
        // A full refresh, because the new colours apply to every row.
        articlesListAdapter.notifyDataSetChanged()

        binding.articleListHeading.setBackgroundColor(
            values.displayMode.getColor(
                DisplayMode.ColorType.barBackgroundColor,
                context
            )
        )

        // The header text and the close button share the foreground colour.
        values.displayMode.getColor(DisplayMode.ColorType.foregroundColor, context).let {
            binding.articleListHeader.setTextColor(it)
            binding.articleListCloseButton.setColor(it)
        }

        binding.articleListContainer.setBackgroundColor(
            values.displayMode.getColor(
                DisplayMode.ColorType.backgroundColor,
                context
            )
        )
    }
}
