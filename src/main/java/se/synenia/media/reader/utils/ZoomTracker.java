/*
 * Tracks a two-finger pinch and turns it into a scale bounded by four limits in ascending order
 * (farMinScale, minScale, maxScale, farMaxScale), and can animate the scale and the limits toward
 * a target State. onTouchEvent feeds events through the ScrollTracker's TouchTracker into an inner
 * listener. That listener starts, updates and ends the pinch, and once every pointer is up it
 * calls animateTo toward getClosestStableState. Animations run on the shared IndefiniteAnimator
 * and block touch input through forcedAnimation until they end. The StateAdapter decides how
 * states are built, interpolated and settled, and Callback receives every change.
 */
package se.synenia.media.reader.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import java.util.Objects;

import se.synenia.media.reader.math.Vector;

public class ZoomTracker {
    private static final String TAG = ZoomTracker.class.getSimpleName();

    /**
     * Thrown by the constructor when a limit is larger than the one after it.
     */
    public static class InvalidArgumentException extends Exception {
        public InvalidArgumentException(String message) {
            super(message);
        }
    }

    public static interface Callback {
        /**
         * Called whenever the scale changes, both during a pinch zoom and during an
         * animateTo animation.
         */
        public void onZoom(double scale, double pivotX, double pivotY);

        /**
         * Called when a pinch zoom or an animateTo animation starts.
         *
         * Related methods: onZoom, onZoomEnd
         */
        public void onZoomStart(double scale, double pivotX, double pivotY);

        /**
         * Called when a pinch zoom or an animateTo animation ends.
         *
         * Related methods: onZoom, onZoomStart
         */
        public void onZoomEnd(double scale, double pivotX, double pivotY);

        /**
         * Called when the state is set through setCurrentState or setInterpolatedState, and
         * for every step of an animateTo animation.
         */
        public void onSetState(ZoomTracker.State state);
    }

    /**
     * The constructor installs a default implementation, and setStateAdapter replaces it.
     */
    public interface StateAdapter {
        /**
         * Creates a State describing the given scale limits and current scale.
         */
        public ZoomTracker.State makeCurrentState(double farMinScale, double minScale, double maxScale,
                                                  double farMaxScale, double currentScale);

        /**
         * Creates a state that is interpolated between a source state (source) and a target
         * state (target).
         */
        public ZoomTracker.State makeInterpolatedState(ZoomTracker.State source, ZoomTracker.State target, double transform);

        /**
         * Creates a state representing the closest legal state for the delegate of ZoomTracker.
         */
        public ZoomTracker.State makeStableState(double farMinScale, double minScale, double maxScale,
                                                 double farMaxScale, double currentScale);
    }

    /**
     * Immutable snapshot of the four limits and the scale, which can be written to a Parcel. It
     * compares by value, so animateTo can skip a target equal to the current state.
     */
    public static class State implements Parcelable {
        public final double farMinScale;
        public final double minScale;
        public final double maxScale;
        public final double farMaxScale;
        public final double scale;

        public State(double farMinScale, double minScale, double maxScale, double farMaxScale, double scale) {
            this.farMinScale = farMinScale;
            this.minScale = minScale;
            this.maxScale = maxScale;
            this.farMaxScale = farMaxScale;
            this.scale = scale;
        }

        /**
         * Reads in the same order writeToParcel writes (minScale, maxScale, farMinScale,
         * farMaxScale, scale), which differs from the constructor's argument order; changing one
         * order without the other swaps limits on restore.
         */
        public State(Parcel in) {
            this.minScale = in.readDouble();
            this.maxScale = in.readDouble();
            this.farMinScale = in.readDouble();
            this.farMaxScale = in.readDouble();
            this.scale = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.minScale);
            dest.writeDouble(this.maxScale);
            dest.writeDouble(this.farMinScale);
            dest.writeDouble(this.farMaxScale);
            dest.writeDouble(this.scale);
        }

        public static final Creator<ZoomTracker.State> CREATOR =
            new Creator<ZoomTracker.State>() {
                @Override
                public ZoomTracker.State createFromParcel(Parcel in) {
                    return new ZoomTracker.State(in);
                }

                @Override
                public ZoomTracker.State[] newArray(int size) {
                    return new ZoomTracker.State[size];
                }
            };

        @Override
        public boolean equals(Object o) {
            if (this == o) { return true; }
            if (o == null || getClass() != o.getClass()) { return false; }
            ZoomTracker.State state = (ZoomTracker.State) o;
            // Double.compare makes NaN equal to itself and treats 0.0 and -0.0 as different, which
            // stays consistent with the boxed values hashCode hashes.
            return Double.compare(state.minScale, minScale) == 0 &&
                Double.compare(state.maxScale, maxScale) == 0 &&
                Double.compare(state.farMinScale, farMinScale) == 0 &&
                Double.compare(state.farMaxScale, farMaxScale) == 0 &&
                Double.compare(state.scale, scale) == 0;
        }

        @Override
        public int hashCode() {
            return Objects.hash(minScale, maxScale, farMinScale, farMaxScale, scale);
        }
    }

    /**
     * Live limits and scale; animation steps, setCurrentState and setInterpolatedState overwrite
     * them together.
     */
    private double minScale;
    private double maxScale;
    private double farMinScale;
    private double farMaxScale;
    private double currentScale;
    /**
     * Scale at the start of the current pinch; zoom multiplies it by the finger distance ratio. It
     * is set on the second pointer down and by both state setters.
     */
    private double startScale = 1;
    private final ScrollTracker scrollTracker;
    private final TouchTracker touchTracker;
    /**
     * Shared animator: animateTo appends to it, while touches and setCurrentState stop it.
     */
    private final IndefiniteAnimator animator;
    private final ZoomTracker.Callback callback;
    private boolean zooming = false;
    /**
     * True from animateTo until its animation's end(), or as set through setForcedAnimation; while
     * true, onTouchEvent ignores every event.
     */
    private boolean forcedAnimation = false;
    private ZoomTracker.StateAdapter stateAdapter;

    /**
     * Name of the value animateTo adds to the animator; isOtherThanZoomState matches every value
     * without this name.
     */
    public final static String STATE_ANIMATION = ZoomTracker.class.getSimpleName() + ".State";

    /**
     * The two flags allow one start/end pair per gesture: zoomEnded stays true after a pinch ends
     * until every pointer is up, so with A and B down, then B up, then B down again, no new pinch
     * starts.
     */
    private TouchTracker.Listener touchTrackerListener = new TouchTracker.Listener() {
        boolean zoomStarted = false;
        boolean zoomEnded = false;

        @Override
        public void onPointerDown(TouchTracker touchTracker, int index) {
            if (touchTracker.countPointersDown() == 2
                && !zoomStarted && !zoomEnded) {
                zoomStarted = true;
                zoomEnded = false;
                // Snapshot, so each move scales from the scale at pinch start rather than
                // compounding on the previous move.
                startScale = currentScale;
                startZoom();
            }
        }

        @Override
        public void onPointerMove(TouchTracker touchTracker, int index) {
            // Moves outside a pinch are ignored, and a third pointer pauses scaling until the
            // count is back to two.
            if (!zooming) return;

            if (touchTracker.countPointersDown() == 2) {
                zoom();
            }

        }

        @Override
        public void onPointerUp(TouchTracker touchTracker, int index) {
            // Ends the pinch on the first up event after which the count reported is no longer
            // two.
            if (touchTracker.countPointersDown() != 2
                && zoomStarted && !zoomEnded) {
                zoomEnded = true;
                zoomStarted = false;
                endZoom();
            }
            // Once no pointer is down, this settles back inside the stable range with a duration
            // of 0.3 around the last pivot. It then clears zoomEnded so the next two-finger touch
            // can start a pinch; if the scale is already stable, animateTo returns without
            // callbacks.
            if (touchTracker.countPointersDown() == 0
                && zoomEnded) {
                Vector pivot = getPivot();
                animateTo(getClosestStableState(),
                    pivot.x, pivot.y, 0.3
                );
                zoomEnded = false;
            }
        }

        @Override
        public void onScrollDeltaChanged(TouchTracker touchTracker, ViewUtils.Point point) {
        }
    };

    private void startZoom() {
        zooming = true;
        Vector pivot = getPivot();
        callback.onZoomStart(currentScale, pivot.x, pivot.y);
    }

    private void endZoom() {
        zooming = false;
        Vector pivot = getPivot();
        callback.onZoomEnd(currentScale, pivot.x, pivot.y);
    }

    /**
     * Reused buffer that getPointersDown fills with the two pointers; it is read only when exactly
     * two are down.
     */
    private MotionTrackingVector[] pointers = new MotionTrackingVector[2];
    /**
     * Single shared instance returned by getPivot, so a caller's reference changes on the next
     * call.
     */
    private Vector pivot = new Vector();

    /**
     * Gives the midpoint of the two pointers' current positions; for example, (100, 200) and (300,
     * 400) give (200, 300). With any other count it returns the last midpoint, which is what
     * endZoom and the settle animation get after a finger lifts.
     */
    private Vector getPivot() {
        if (touchTracker.countPointersDown() != 2) return this.pivot;

        touchTracker.getPointersDown(pointers);
        Vector startPos1 = pointers[0].getEndPos();
        Vector startPos2 = pointers[1].getEndPos();

        this.pivot.x = 0.5 * (startPos1.x + startPos2.x);
        this.pivot.y = 0.5 * (startPos1.y + startPos2.y);
        return this.pivot;
    }

    private void zoom() {
        if (touchTracker.countPointersDown() != 2) return;

        touchTracker.getPointersDown(pointers);
        double startDistance = pointers[1].getStartDistance(pointers[0]);
        double endDistance = pointers[1].getEndDistance(pointers[0]);
        // A zero distance would divide by zero or collapse the scale to 0, so such a move is
        // skipped.
        if (startDistance == 0 || endDistance == 0) return;

        // Example: startScale 1.5, fingers 200 apart at the start and 300 now, gives 1.5 × 300 /
        // 200 = 2.25, which then goes through rubberClamp with the four limits.
        double newScale = startScale * (endDistance / startDistance);
        currentScale = MathUtils.rubberClamp(newScale, farMinScale, minScale, maxScale, farMaxScale);

        Vector pivot1 = getPivot();
        callback.onZoom(currentScale, pivot1.x, pivot1.y);
    }

    public ZoomTracker(ScrollTracker scrollTracker,
                       double farMinScale, double minScale, double maxScale, double farMaxScale,
                       IndefiniteAnimator animator, ZoomTracker.Callback callback)
        throws ZoomTracker.InvalidArgumentException {
        // Equal neighbours pass; only a strictly descending pair is rejected, e.g. minScale 2 with
        // maxScale 1.
        if (farMinScale > minScale) {
            throw new ZoomTracker.InvalidArgumentException("farMinScale > minScale, "
                + farMinScale + " > " + minScale);
        }
        if (minScale > maxScale) {
            throw new ZoomTracker.InvalidArgumentException("minScale > maxScale, "
                + minScale + " > " + maxScale);
        }
        if (maxScale > farMaxScale) {
            throw new ZoomTracker.InvalidArgumentException("maxScale > farMaxScale, "
                + maxScale + " > " + farMaxScale);
        }
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.farMinScale = farMinScale;
        this.farMaxScale = farMaxScale;
        // Starts at 1 whatever the limits are; it is not clamped here.
        currentScale = 1;
        this.animator = animator;
        this.callback = callback;

        this.stateAdapter = new ZoomTracker.StateAdapter() {
            @Override
            public ZoomTracker.State makeCurrentState(double farMinScale, double minScale, double maxScale,
                                                      double farMaxScale, double currentScale) {
                return new ZoomTracker.State(farMinScale, minScale, maxScale, farMaxScale, currentScale);
            }

            @Override
            public ZoomTracker.State makeInterpolatedState(
                ZoomTracker.State source, ZoomTracker.State target, double transform) {

                // Each of the five values is interpolated separately with the same transform.
                double minScale = MathUtils.lerp(source.minScale, target.minScale, transform);
                double maxScale = MathUtils.lerp(source.maxScale, target.maxScale, transform);
                double farMinScale = MathUtils.lerp(source.farMinScale, target.farMinScale, transform);
                double farMaxScale = MathUtils.lerp(source.farMaxScale, target.farMaxScale, transform);
                double scale = MathUtils.lerp(source.scale, target.scale, transform);
                return new ZoomTracker.State(farMinScale, minScale, maxScale, farMaxScale, scale);
            }

            @Override
            public ZoomTracker.State makeStableState(double farMinScale,
                                                     double minScale, double maxScale, double farMaxScale, double currentScale) {
                // Clamps only into [minScale, maxScale] and leaves the far limits unchanged; with
                // min 1 and max 3, 3.4 becomes 3, 0.8 becomes 1 and 2 stays.
                double stableScale = Math.min(Math.max(currentScale, minScale), maxScale);
                return new ZoomTracker.State(farMinScale, minScale, maxScale, farMaxScale, stableScale);
            }
        };

        this.scrollTracker = scrollTracker;
        // The touch tracker belongs to the ScrollTracker, so both see the same pointers.
        this.touchTracker = this.scrollTracker.getTouchTracker();
    }

    public ZoomTracker.State getCurrentState() {
        return stateAdapter.makeCurrentState(farMinScale, minScale, maxScale, farMaxScale, currentScale);
    }

    public ZoomTracker.State getClosestStableState() {
        return stateAdapter.makeStableState(farMinScale, minScale, maxScale, farMaxScale, currentScale);
    }

    public synchronized void animateTo(ZoomTracker.State endState,
                                       double pivotX, double pivotY, double animationDuration) {
        // Any running animation is stopped before the start state is captured.
        animator.stopAnimation();
        ZoomTracker.State startState = getCurrentState();
        // A target equal to the current state returns here, with no callbacks and forcedAnimation
        // left unchanged.
        if (startState.equals(endState)) {
            return;
        }
        // Blocks touch input until end() clears it.
        forcedAnimation = true;
        // The predicate is true for every value not named STATE_ANIMATION.
        animator.purgeValues(ZoomTracker::isOtherThanZoomState);
        // startState, endState and the pivot are captured once; the value is given 0, 1 and
        // animationDuration, and each step interpolates between the two states by its current
        // value.
        animator.appendAnimation(collector -> {
            collector.add(new IndefiniteAnimator.InterpolatedValue(STATE_ANIMATION,
                0, 1, animationDuration) {
                @Override
                public void start() {
                    if (callback != null) {
                        callback.onZoomStart(startState.scale, pivotX, pivotY);
                    }
                }

                @Override
                public void end() {
                    // Applies the exact target before reporting the end, so the final callbacks
                    // see transform 1 whatever the last step was.
                    onValueUpdated(1);
                    if (callback != null) {
                        callback.onZoomEnd(endState.scale, pivotX, pivotY);
                    }
                    forcedAnimation = false;
                }

                @Override
                public void onValueUpdated(double value) {
                    // stateAdapter is read on every step, so calling setStateAdapter mid-animation
                    // changes the remaining steps.
                    ZoomTracker.State currentState = stateAdapter.makeInterpolatedState(startState, endState, value);
                    farMinScale = currentState.farMinScale;
                    minScale = currentState.minScale;
                    maxScale = currentState.maxScale;
                    farMaxScale = currentState.farMaxScale;
                    // The interpolated scale is clamped with the interpolated limits, so onZoom
                    // may receive a scale that differs from the one in the State passed to
                    // onSetState.
                    currentScale = MathUtils.rubberClamp(
                        currentState.scale, farMinScale, minScale, maxScale, farMaxScale
                    );
                    if (callback != null) {
                        callback.onZoom(currentScale, pivotX, pivotY);
                        callback.onSetState(currentState);
                    }
                }
            });
        });
    }

    public synchronized void setForcedAnimation(boolean forcedAnimation) {
        this.forcedAnimation = forcedAnimation;
    }

    public boolean getForcedAnimation() {
        return forcedAnimation;
    }

    public double getScale() {
        return currentScale;
    }

    /**
     * Serves as animateTo's purge predicate; a value named STATE_ANIMATION gives false.
     */
    public static boolean isOtherThanZoomState(IndefiniteAnimator.Value value) {
        return !value.getName().equals(STATE_ANIMATION);
    }

    public void onTouchEvent(MotionEvent event) {
        // When an animation with this ZoomTracker instance is playing, it is the animator that
        // will set the scale of the view delegated to this ZoomTracker. The user can not change the
        // state of this ZoomTracker.
        if (forcedAnimation) {
            return;
        }
        // The flag from beforeTouchTracker is handed back to afterTouchTracker after the listener
        // has run.
        boolean tracked = scrollTracker.beforeTouchTracker();
        scrollTracker.invokeTouchTracker(event, touchTrackerListener);
        scrollTracker.afterTouchTracker(event, tracked);

        // Any pointer down stops the shared animator; this step is skipped while forcedAnimation
        // is true.
        if (touchTracker.countPointersDown() > 0) {
            animator.stopAnimation();
        }
    }

    /**
     * Replaces limits and scale outright after stopping the animator. startScale is set too, so a
     * pinch still in progress continues scaling from the new scale.
     */
    public void setCurrentState(ZoomTracker.State state) {
        animator.stopAnimation();
        minScale = state.minScale;
        maxScale = state.maxScale;
        farMinScale = state.farMinScale;
        farMaxScale = state.farMaxScale;
        currentScale = startScale = state.scale;
        if (callback != null) {
            callback.onSetState(state);
        }
    }

    /**
     * Works like setCurrentState, but the state is built by the adapter from source, target and
     * transform, and the animator is not stopped.
     */
    public void setInterpolatedState(ZoomTracker.State source, ZoomTracker.State target, double transform) {
        ZoomTracker.State interpolatedState = stateAdapter.makeInterpolatedState(source, target, transform);
        minScale = interpolatedState.minScale;
        maxScale = interpolatedState.maxScale;
        farMinScale = interpolatedState.farMinScale;
        farMaxScale = interpolatedState.farMaxScale;
        currentScale = startScale = interpolatedState.scale;
        if (callback != null) {
            callback.onSetState(interpolatedState);
        }
    }

    /**
     * Replaces the adapter used by getCurrentState, getClosestStableState, animateTo and
     * setInterpolatedState.
     */
    public void setStateAdapter(ZoomTracker.StateAdapter adapter) {
        this.stateAdapter = adapter;
    }
}
