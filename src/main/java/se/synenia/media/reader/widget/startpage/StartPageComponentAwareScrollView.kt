package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import android.widget.ScrollView

class StartPageComponentAwareScrollView : ScrollView {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // Walks up from the descendant to the view directly below this scroll view's only child.
    private fun findParentComponentView(fromDescendant: View): View {
        var out: View = fromDescendant
        var p: ViewParent? = out.parent
        val immediateChild = getChildAt(0)

        // Stops at the first ancestor whose parent is the scroll view's only child; if no such
        // ancestor exists, the topmost view ancestor is returned.
        while (p != null && p is View && p != immediateChild) {
            out = p
            p = out.parent
        }
        return out
    }


    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val currentFocused = findFocus()
        if (null == currentFocused || this === currentFocused) {
            return
        }

        // If the currently-focused view was visible on the screen when the
        // screen was at the old height, then scroll the screen to make that
        // view visible with the new screen height.

        val otherRect = Rect()
        currentFocused.getDrawingRect(otherRect)
        offsetDescendantRectToMyCoords(currentFocused, otherRect)

        // A focused view that lay fully outside the old visible range is left alone, so resizing
        // never pulls hidden content into view.
        if (otherRect.bottom < scrollY || otherRect.top > scrollY + oldh) {
            return
        }

        // Scrolls so the whole enclosing component is on screen, not just the focused view inside
        // it.
        val componentContainer = findParentComponentView(currentFocused)
        componentContainer.getDrawingRect(otherRect)
        offsetDescendantRectToMyCoords(componentContainer, otherRect)

        val scrollDelta: Int = computeScrollDeltaToGetChildRectOnScreen(otherRect)
        if (scrollDelta != 0) {
            scrollBy(0, scrollDelta)
        }
    }

    /**
     * Scrolling targets the enclosing component, so a nested descendant brings its whole component
     * into view.
     */
    override fun scrollToDescendant(child: View) {
        super.scrollToDescendant(findParentComponentView(child))
    }
}
