/*
 * ViewPager that leaves horizontal swipes to a nested ViewPager only when that inner pager has
 * more than one page, and that lays each child out at the pager's full height.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ReaderPager extends ViewPager {

    @SuppressWarnings("unused")
    private static final String TAG = ReaderPager.class.getSimpleName();

    public ReaderPager(Context context) {
        this(context, null);
    }

    public ReaderPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Capture scroll events while inside of an unscrollable nested view
        if (v != this && v instanceof ViewPager) {
            // An inner pager with no adapter or with a single page cannot scroll, so false lets
            // this pager take the swipe; any other inner pager keeps it.
            PagerAdapter adapter = ((ViewPager) v).getAdapter();
            if (adapter == null || adapter.getCount() <= 1) {
                return false;
            }
            return true;
        }

        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Trick ReaderPager into giving its children the full height required by e.g. nested
        // ScrollView instances.
        int height = b - t;
        // Keeps each child's horizontal position from super.onLayout and stretches it from 0 to
        // the full height.
        for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
            View child = getChildAt(i);
            child.layout(child.getLeft(), 0, child.getRight(), height);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
