/*
 * Draws a divider under each attached row except the last. The divider is heavier under
 * virtual-title filter rows and plain everywhere else. getItemOffsets reserves space above every
 * row but the first, and onDraw paints under each row. Both use determineSeparatorForChild to pick
 * the drawable.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.R

class CustomItemSeparatorDecorator(
    context: Context,
) : RecyclerView.ItemDecoration() {
    /**
     * Both drawables are loaded once and forced non-null, so a missing resource throws during
     * construction.
     */
    private val strongSeparator = context.getDrawable(R.drawable.strong_list_item_separator)!!
    private val simpleSeparator = context.getDrawable(se.synenia.media.reader.base.R.drawable.separator_decorator)!!

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // The first adapter position gets no top gap, since no divider sits above it.
        if (parent.getChildAdapterPosition(view) == 0) {
            return
        }

        // For example, a row whose separator is 2px tall gets outRect.top = 2.
        outRect.top = determineSeparatorForChild(view, parent).intrinsicHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Stops before the last attached child, so the bottom visible row gets no divider; with
        // zero or one child, nothing is drawn.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)

            drawSeparator(
                separator = determineSeparatorForChild(child, parent),
                view = child,
                parent = parent,
                canvas = canvas
            )
        }
    }

    private fun determineSeparatorForChild(view: View, parent: RecyclerView) =
        when (val holder = parent.getChildViewHolder(view)) {
            is TitleFilterAdapter.FilterViewHolder -> {
                when (holder.type) {
                    TitleFilterAdapter.FilterViewHolder.Type.TITLE -> simpleSeparator
                    TitleFilterAdapter.FilterViewHolder.Type.VIRTUAL_TITLE -> strongSeparator
                    // A filter holder with no type falls back to the plain separator.
                    null -> simpleSeparator
                }
            }

            is TitleFilterAdapter.RadioFilterViewHolder -> simpleSeparator

            else -> simpleSeparator
        }

    private fun drawSeparator(separator: Drawable, view: View, parent: RecyclerView, canvas: Canvas) {
        val marginLeft: Int = parent.left + parent.paddingLeft
        val marginRight: Int = parent.width - parent.paddingRight

        // The divider starts just past the row's bottom margin. For example, bottom 100 with
        // margin 8 and a 2px separator spans y 108 to 110.
        val marginTop = view.bottom + (view.layoutParams as RecyclerView.LayoutParams).bottomMargin
        val marginBottom: Int = marginTop + separator.intrinsicHeight

        separator.bounds = Rect(marginLeft, marginTop, marginRight, marginBottom)
        separator.draw(canvas)
    }
}
