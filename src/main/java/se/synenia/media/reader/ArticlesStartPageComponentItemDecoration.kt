package se.synenia.media.reader

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid: columns share the spacing between them and every row but
 * the first gets the spacing above it.
 */
class ArticlesStartPageComponentItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position keeps the offsets it was given.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // Anything but a grid counts as one column, giving zero side offsets.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        // Example, spacing 12 and 3 columns: left/right are 0/8, 4/4, 8/0, so each gap totals 12.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) {
            outRect.top = spacing
        }
    }
}
