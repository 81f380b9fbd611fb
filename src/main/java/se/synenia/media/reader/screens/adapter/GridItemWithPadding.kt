/*
 * Adds spacing around each RecyclerView grid cell: 4 dp on every side by default, while view types
 * 8 and 9 get their own top and bottom edges.
 */
package se.synenia.media.reader.screens.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.utils.ViewUtils

class GridItemWithPadding : RecyclerView.ItemDecoration() {
		override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
			super.getItemOffsets(outRect, view, parent, state)

			val paddingBetweenItems: Int = ViewUtils.dpToPx(4)
			val itemPosition: Int = parent.getChildAdapterPosition(view)
			// Views without an adapter position keep the zero offsets that super set.
			if (itemPosition == RecyclerView.NO_POSITION) {
				return
			}
			val adapter = parent.adapter
			if (adapter != null) {
				val itemViewType = adapter.getItemViewType(itemPosition)
				// Type 8 gets a 3 dp bottom and type 9 a 3 dp top with an 8 dp bottom, so a type 8
				// item directly above a type 9 is 6 dp from it instead of 8.
				if (itemViewType == 8) {
					val bottomPadding: Int = ViewUtils.dpToPx(3)
					outRect.left = paddingBetweenItems
					outRect.right = paddingBetweenItems
					outRect.top = paddingBetweenItems
					outRect.bottom = bottomPadding
					return
				} else if (itemViewType == 9) {
					val topPadding: Int = ViewUtils.dpToPx(3)
					val bottomPadding: Int = ViewUtils.dpToPx(8)
					outRect.left = paddingBetweenItems
					outRect.right = paddingBetweenItems
					outRect.top = topPadding
					outRect.bottom = bottomPadding
					return
				}
			}

			// Reached when there is no adapter or for any other view type.
			outRect.left = paddingBetweenItems
			outRect.right = paddingBetweenItems
			outRect.top = paddingBetweenItems
			outRect.bottom = paddingBetweenItems
		}
	}
