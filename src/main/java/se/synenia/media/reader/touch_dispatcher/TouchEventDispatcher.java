/*
 * The receivers list is filled on a down event and emptied on up or cancel, so each gesture must
 * reach dispatchTouchEvent from its down event on. isClick and the down coordinates are
 * per-gesture state kept between calls. Click listeners are kept per view and last across
 * gestures.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands one gesture to several views at once. When a gesture starts, the views under the pointer,
 * parents before children, are offered to the filter, which builds the list of receivers; every
 * event of the gesture then goes to each receiver in its own coordinates. A tap on a receiver with
 * a click listener is reported to that listener.
 */
public class TouchEventDispatcher {

    /**
     * Called for each view under the pointer on a down event. onList is the live receivers list,
     * and the filter decides whether and how the view joins it.
     */
    public interface ReceiverFilter {
        void add(View view, List<View> onList);
    }

    public interface OnClickListener {
        /** x and y are in the view's own coordinates. */
        void onPointerUp(View view, float x, float y);

        /** Any pointer went down anywhere in the dispatching layout. */
        void onScreenPointerDown();
    }

    private final ReceiverFilter filter;
    private final int touchSlop;
    private final List<View> receivers = new ArrayList<>();
    private final Map<View, OnClickListener> clickListeners = new HashMap<>();
    private float downX;
    private float downY;
    /**
     * Set on down. It is cleared by a second pointer, a move beyond the touch slop or a cancel,
     * and it is read on up.
     */
    private boolean isClick = false;

    public TouchEventDispatcher(Context context, ReceiverFilter filter) {
        this.filter = filter;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addClickListener(View view, OnClickListener listener) {
        clickListeners.put(view, listener);
    }

    public void removeClickListener(View view) {
        clickListeners.remove(view);
    }

    /**
     * Dispatches an event that root received; returns true when a receiver handled it.
     */
    public boolean dispatchTouchEvent(ViewGroup root, MotionEvent event) {
        // The root's screen position is taken on every event and used to shift the event into each
        // receiver's coordinates.
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The raw, screen-based position is used because views are tested by their screen
                // bounds.
                receivers.clear();
                collectReceivers(root, event.getRawX(), event.getRawY());
                downX = event.getX();
                downY = event.getY();
                isClick = true;
                // The loop iterates over a copy, so a listener may add or remove listeners during
                // its call.
                for (OnClickListener listener : new ArrayList<>(clickListeners.values())) {
                    listener.onScreenPointerDown();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isClick = false;
                for (OnClickListener listener : new ArrayList<>(clickListeners.values())) {
                    listener.onScreenPointerDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each axis is checked alone. Example: with a slop of 8 and a down at x 100, a
                // move to 109 is 9 away, so the gesture is no longer a click.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    isClick = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isClick = false;
                break;
        }

        boolean handled = false;
        for (View receiver : new ArrayList<>(receivers)) {
            MotionEvent local = toLocal(receiver, rootLocation, event);
            // Every receiver gets the event; handled is true if any of them returned true.
            handled |= receiver.onTouchEvent(local);
            if (event.getActionMasked() == MotionEvent.ACTION_UP && isClick) {
                OnClickListener listener = clickListeners.get(receiver);
                if (listener != null) {
                    listener.onPointerUp(receiver, local.getX(), local.getY());
                }
            }
            // The copy made by obtain is recycled; the event passed in is left as it is.
            local.recycle();
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            receivers.clear();
        }
        return handled;
    }

    private void collectReceivers(ViewGroup group, float rawX, float rawY) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Hidden children and their subtrees are skipped. A child is offered before its own
            // children, so parents come first.
            if (child.getVisibility() != View.VISIBLE || !contains(child, rawX, rawY)) {
                continue;
            }
            filter.add(child, receivers);
            if (child instanceof ViewGroup) {
                collectReceivers((ViewGroup) child, rawX, rawY);
            }
        }
    }

    private static boolean contains(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }

    private static MotionEvent toLocal(View view, int[] rootLocation, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        MotionEvent local = MotionEvent.obtain(event);
        // Example: with the root at screen x 0 and the view at x 200, a root x of 250 becomes 50
        // in the view.
        local.offsetLocation(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        return local;
    }
}
