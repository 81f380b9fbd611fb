/*
 * Root layout of the start page that steers D-pad and keyboard focus. focusSearch overrides two
 * moves: up from a bottom-navigation item goes to the view pager, and down from the
 * show-downloaded text goes to the tab bar while the no-internet holder is visible. Every other
 * move is left to ConstraintLayout. After inflation it binds the views, lets the nav host take
 * focus only after its descendants, and sends focus requests that carry no previous rect to the
 * tab bar.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomnavigation.BottomNavigationItemView

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.ActivityStartPageBinding

class StartPageActivityRootLayout : ConstraintLayout {
    /**
     * Bound in onFinishInflate; focusSearch and onRequestFocusInDescendants read it, so calling
     * them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityStartPageBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun focusSearch(focused: View?, direction: Int): View? {
        if (focused is BottomNavigationItemView) {
            if (direction == View.FOCUS_UP) {
                val viewPager = findViewById<ViewGroup?>(R.id.view_pager)
                viewPager?.requestFocus()
                // If view_pager is absent, the default search below runs instead.
                viewPager?.let { return it }
            }
        } else if (focused?.id == R.id.show_downloaded_text && direction == View.FOCUS_DOWN) {
            val noInternetHolder = findViewById<ViewGroup?>(R.id.no_internet_holder)
            if (noInternetHolder?.visibility == View.VISIBLE) {
                binding.tabBar.requestFocus()
                return binding.tabBar
            }
        }

        return super.focusSearch(focused, direction)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = ActivityStartPageBinding.bind(this)

        // The first child must be a ViewGroup, or this cast throws.
        val contentLayout = getChildAt(0) as ViewGroup
        val navHostFragment = contentLayout.getChildAt(0)
        (navHostFragment as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // A null rect gives no previous position to search from, so focus goes straight to the tab
        // bar.
        if (previouslyFocusedRect == null) {
            return binding.tabBar.requestFocus()
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }
}
