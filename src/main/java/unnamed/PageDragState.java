/*
 * Holds the mutable state of a drag on a ViewPager2: the tracked pointer, the last position, the
 * fling time and the scroll state. It also keeps the pager, its RecyclerView and the given scroll
 * event tracker.
 */
package unnamed;

import android.view.VelocityTracker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class PageDragState {
    public int activePointerId;
    public long lastFlingTime;
    public float lastPosition;
    public final ScrollEventTracker scrollEvents;
    public int scrollState;
    public final RecyclerView recyclerView;
    public final ViewPager2 viewPager;
    /**
     * The constructor does not create this, so it starts as null.
     */
    public VelocityTracker velocityTracker;

    public PageDragState(ViewPager2 viewPager, ScrollEventTracker scrollEventAdapter, RecyclerView recyclerView) {
        this.viewPager = viewPager;
        this.scrollEvents = scrollEventAdapter;
        this.recyclerView = recyclerView;
    }
}
