/*
 * Adds horizontal gaps around RecyclerView items: every item gets the normal gap on both sides,
 * and the outer sides of the first and last items get the edge gap instead. With gap 8 and edge 16
 * across three items, the left and right offsets are 16/8, 8/8 and 8/16.
 */
package se.synenia.media.reader.widget.startpage;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace;
    private int horizontalEdgeSpace;

    public SpacesItemDecoration(int horizontalSpace, int horizontalEdgeSpace) {
        this.horizontalSpace = horizontalSpace;
        this.horizontalEdgeSpace = horizontalEdgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parentView, RecyclerView.State state) {
        outRect.left = horizontalSpace;
        outRect.right = horizontalSpace;

        final int itemPosition = parentView.getChildAdapterPosition(view);
        // Because of the else, a single item gets the edge gap only on its left and keeps the
        // normal gap on its right.
        if (itemPosition == 0) {
            outRect.left = horizontalEdgeSpace;
        } else {
            if (itemPosition == parentView.getAdapter()
                    .getItemCount() - 1) {
                outRect.right = horizontalEdgeSpace;
            }
        }
    }

}
