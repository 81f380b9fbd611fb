package se.synenia.media.reader.utils;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for tracking multiple pointers on touch screen.
 */
public class TouchTracker {

    private static final String TAG = "TouchTracker";
    private final View view; // This view is used to find our offset from the root view.

    private final SparseArray<Pointer> pointers = new SparseArray<>();


    private final List<MotionTrackingVector> scrollDeltaPointers = new ArrayList<>();
    private final ViewUtils.Point scrollDelta = new ViewUtils.Point();


    public TouchTracker(View view) {
        this.view = view;
    }



    /* Begin Pointer */
    public interface Listener {
        void onPointerDown(TouchTracker touchTracker, int id);

        void onPointerUp(TouchTracker touchTracker, int id);

        void onPointerMove(TouchTracker touchTracker, int id);

        /**
         * Called with the combined scroll delta of the tracked pointers. Per axis, the largest movement in the
         * positive direction and the largest movement in the negative direction are added together.
         *
         * @param touchTracker This.
         * @param delta        Not x/y coord for single point, this is delta of the view.
         */
        void onScrollDeltaChanged(TouchTracker touchTracker, ViewUtils.Point delta);
    }

    public static class Pointer {
        final int id;

        boolean wasDown = false;
        boolean isDown = false;
        MotionTrackingVector vector = new MotionTrackingVector();


        public Pointer(MotionEvent event, float[] offset) {
            int actionIndex = event.getActionIndex();
            this.id = event.getPointerId(actionIndex);
            vector.start(
                event.getX(actionIndex) + offset[0],
                event.getY(actionIndex) + offset[1]
            );
        }


        public void update(MotionEvent event, float[] offset) {
            update(event, event.getActionIndex(), offset);
        }

        /**
         * Updates position and down state of this pointer, if the pointer at the given index is this one.
         *
         * @param offset Offset from the coordinate system of the root view to that of the view the touch tracker
         *               listens to.
         */
        public void update(MotionEvent event, int actionIndex, float[] offset) {
            // Only update in its own event.
            if (this.id != event.getPointerId(actionIndex)) {
                return;
            }

            this.vector.update(
                event.getX(actionIndex) + offset[0],
                event.getY(actionIndex) + offset[1]
            );

            // Update isDown and wasDown
            wasDown = isDown;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // If down, this pointer index is the finger going down.
                    if (event.getActionIndex() == actionIndex) {
                        isDown = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getActionIndex() == actionIndex) {
                        isDown = false;
                    }
                    break;

                // CANCEL is sent to all pointers when parent takes over.
                case MotionEvent.ACTION_CANCEL:
                    // Every pointer is marked up on cancel, whatever its index.
                    isDown = false;
                    break;
            }
        }

        @Override
        public String toString() {
            return "ID: " + id + ", " + (isDown ? "DOWN" : "UP") + ", " + vector.toString();
        }
    }
    /* End Pointer */



    /* Begin TouchTracker */
    private final float[] xy = new float[]{0, 0};

    /**
     * Returns null when the index is out of range; otherwise returns the tracked pointer for that
     * id, creating and storing it first if needed.
     */
    private Pointer getPointer(MotionEvent event, int actionIndex) {
        // Also catches an index < 0.
        if (actionIndex >= 0 && actionIndex < event.getPointerCount()) {

            int pointerId = event.getPointerId(actionIndex);

            // Always create if not already present.
            Pointer pointer = pointers.get(pointerId);
            if (pointer == null) {
                // Catch offset from root view.
                xy[0] = 0;
                xy[1] = 0;
                // Pointer coordinates are shifted into the root view's system, so the offset is
                // taken fresh each time in case the view has moved.
                ViewUtils.toAncestorCoords(xy, view.getRootView(), view);

                pointer = new Pointer(event, xy);
                pointers.put(pointer.id, pointer);
            }

            return pointer;
        }

        return null;
    }


    private void updatePointer(MotionEvent event, Listener... listeners) {

        Pointer pointer = getPointer(event, event.getActionIndex());

        if (pointer == null) {
            return;
        }

        // Catch offset from root view.
        xy[0] = 0;
        xy[1] = 0;
        ViewUtils.toAncestorCoords(xy, view.getRootView(), view);

        // Update the known pointers that appear in the motion event.
        for (int ai = 0; ai < event.getPointerCount(); ++ai) {
            int pointerId = event.getPointerId(ai);
            pointer = pointers.get(pointerId);
            if (pointer != null) {
                pointer.update(event, ai, xy);

                // Listeners hear only about changes of down state, not about every update of a
                // pointer.
                if (pointer.wasDown != pointer.isDown) {
                    if (listeners != null) {
                        final int L = listeners.length;
                        if (pointer.isDown) {
                            for (int li = 0; li < L; ++li) {
                                listeners[li].onPointerDown(this, pointer.id);
                            }
                        } else {
                            for (int li = 0; li < L; ++li) {
                                listeners[li].onPointerUp(this, pointer.id);
                            }
                        }
                    }
                }
            }
        }
    }


    private void updateScrollDelta(Listener... listeners) {
        for (int index = 0; index < pointers.size(); ++index) {
            Pointer pointer = pointers.valueAt(index);
            // A pointer joins the scroll set only on the event where it goes from up to down, so
            // each press adds its vector once.
            if (!pointer.wasDown && pointer.isDown) {
                scrollDeltaPointers.add(pointer.vector);
            }
        }

        double xm = 0;
        double xp = 0;
        double ym = 0;
        double yp = 0;
        double x, y;
        for (MotionTrackingVector vec : scrollDeltaPointers) {
            x = vec.getDx();
            y = vec.getDy();
            if (x > 0) {
                if (x > xp) {
                    xp = x;
                }
            } else if (x < 0) {
                if (x < xm) {
                    xm = x;
                }
            }

            if (y > 0) {
                if (y > yp) {
                    yp = y;
                }
            } else if (y < 0) {
                if (y < ym) {
                    ym = y;
                }
            }
        }

        // Adds the largest positive and the largest negative delta per axis, so opposing fingers
        // cancel: dx of 30 and -10 gives 20, while 30 and 25 gives 30.
        scrollDelta.x = xm + xp;
        scrollDelta.y = ym + yp;

        if (listeners != null) {
            int L = listeners.length;
            for (int li = 0; li < L; ++li) {
                listeners[li].onScrollDeltaChanged(this, scrollDelta);
            }
        }
    }


    public int countPointersDown() {
        int down = 0;
        for (int index = 0; index < pointers.size(); ++index) {
            Pointer pointer = pointers.valueAt(index);
            if (pointer.isDown) {
                ++down;
            }
        }

        return down;
    }


    /**
     * Fills at most downArray.length entries and leaves any remaining slots unchanged; the order
     * follows pointer ids.
     */
    public void getPointersDown(MotionTrackingVector[] downArray) {
        int anew = 0;
        for (int index = 0; index < pointers.size(); ++index) {
            Pointer pointer = pointers.valueAt(index);
            if (pointer.isDown) {
                downArray[anew] = pointer.vector;
                ++anew;

                if (anew >= downArray.length) {
                    break;
                }
            }
        }
    }


    /**
     * Returns the shared instance, which is overwritten on every touch event.
     */
    public ViewUtils.Point getScrollDelta() {
        return scrollDelta;
    }


    public boolean isDragging() {
        return countPointersDown() != 0;
    }


    /**
     * Always consumes the event. Pointers stay in the map after they are lifted and are only
     * removed by reset.
     */
    public boolean onTouchEvent(MotionEvent event, Listener... listeners) {
        updatePointer(event, listeners);
        updateScrollDelta(listeners);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                if (listeners != null) {
                    Pointer pointer = getPointer(event, event.getActionIndex());
                    if (pointer != null) {
                        for (Listener listener : listeners) {
                            listener.onPointerMove(this, pointer.id);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scroll set is kept until every pointer is up, so the delta stays continuous
                // while fingers are lifted and added mid-gesture.
                if (!isDragging()) {
                    scrollDeltaPointers.clear();
                }
                break;
        }

        return true;
    }


    /**
     * Clears all pointers and the scroll state, for use when a gesture is abandoned.
     */
    public void reset() {
        pointers.clear();
        scrollDeltaPointers.clear();
        scrollDelta.set(0, 0);
    }

    /* End TouchTracker */
}
