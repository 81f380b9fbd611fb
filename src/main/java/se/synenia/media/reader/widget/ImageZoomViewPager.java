package se.synenia.media.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * ViewPager for zoomable images: a zoomed image pans until its edge, and only then does a swipe
 * turn the page.
 */
public class ImageZoomViewPager extends ViewPager {

    public ImageZoomViewPager(Context context) {
        this(context, null);
    }

    public ImageZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // An ImageViewTouch decides by dx alone whether it can still pan; true makes the pager
        // leave the drag to it instead of turning the page.
        if (v instanceof ImageViewTouch) {
            return ((ImageViewTouch) v).canScroll(dx);
        }
        // Other views keep ViewPager's search of the children under the touch point.
        return super.canScroll(v, checkV, dx, x, y);
    }
}
