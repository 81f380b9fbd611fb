/*
 * Drives animated values from Choreographer frame callbacks. appendAnimation queues an initializer
 * and posts a frame. On that frame onFrame runs the queued initializers, starts the values they
 * collect and adds them to the running list. It then animates every running value with the time
 * since the previous frame, and removes and ends those that return false. The lists, the scheduled
 * flag and the last frame time are guarded by the instance's monitor, while start, animate, end
 * and the frame listener run outside it, and a new frame is posted while values or initializers
 * remain.
 */
package se.synenia.media.reader.utils;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Condition;

/**
 * Runs animated values frame by frame on the main thread for as long as any of them wants another
 * frame. Values are added through initializers, which run on the next frame; a value is started
 * before its first frame and ended after its last one.
 */
public class IndefiniteAnimator {

    /**
     * Checked exception the DeceleratingValue constructor throws for arrays not of length two,
     * non-positive force constants, or a min above its max.
     */
    public static class InvalidArgumentException extends Exception {
        public InvalidArgumentException(String message) {
            super(message);
        }
    }

    /**
     * Handed to each Initializer; in onFrame every value added through it goes into that frame's
     * started list.
     */
    public interface ValueCollector {
        void add(Value value);
    }

    public interface Initializer {
        void onInitialize(ValueCollector outValueCollector);
    }

    /**
     * Called from DeceleratingValue.animate when a position moving inside the limits reaches or
     * passes one; velocity is the value left after that frame's friction.
     */
    public interface AtLimitListener {
        void onPositionAtLimit(DeceleratingValue origin, int dimension, double velocity);
    }

    public interface FrameListener {
        void onFrame();
    }

    /**
     * One animated value, identified by its name.
     */
    public static abstract class Value {
        private final String name;

        public Value(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Advances the value by the time since the last frame; returns true while it needs
         * another frame.
         */
        public abstract boolean animate(double deltaTimeSeconds);

        /**
         * Called once, outside the lock, on the frame the value's initializer ran and before its
         * first animate.
         */
        public abstract void start();

        /**
         * Called outside the lock after the frame whose animate returned false, once the value has
         * left the running list.
         */
        public abstract void end();
    }

    /**
     * Goes linearly from one value to another in the given number of seconds.
     */
    public static abstract class InterpolatedValue extends Value {
        private final double from;
        private final double to;
        private final double duration;
        /**
         * Sum of the deltas seen so far; the first frame after scheduling passes zero, so the
         * first update is at from.
         */
        private double elapsed = 0;

        public InterpolatedValue(String name, double from, double to, double durationSeconds) {
            super(name);
            this.from = from;
            this.to = to;
            this.duration = durationSeconds;
        }

        public abstract void onValueUpdated(double value);

        @Override
        public boolean animate(double deltaTimeSeconds) {
            elapsed += deltaTimeSeconds;
            // A non-positive duration ends at once on to and avoids dividing by zero. From 0 to 10
            // over 2 s: at elapsed 0.5 the factor is 0.25 and the update 2.5; at 2.1 it reports 10
            // and returns false.
            if (duration <= 0 || elapsed >= duration) {
                onValueUpdated(to);
                return false;
            }
            onValueUpdated(MathUtils.lerp(from, to, elapsed / duration));
            return true;
        }

        @Override
        public void start() {
        }

        @Override
        public void end() {
        }
    }

    /**
     * A two-dimensional position thrown with a velocity that a constant force slows down. Outside
     * [min, max] a spring pulls the position back to the limit. offset is the caller's record of
     * where along each dimension the limit was reached.
     */
    public static abstract class DeceleratingValue extends Value {
        /**
         * Rest thresholds used only outside the limits: closer than REST_DISTANCE and slower than
         * REST_VELOCITY, the position snaps to the limit.
         */
        private static final double REST_VELOCITY = 1;
        private static final double REST_DISTANCE = 0.5;

        private final double[] position;
        private final double[] oldPosition;
        private final double[] velocity;
        private final double forceConstant;
        private final double springForceConstant;
        private final double[] min;
        private final double[] max;
        private final double[] offset;
        /**
         * Per dimension, true once the listener was told about reaching a limit, so it fires once
         * per arrival; reset when the position is strictly inside again.
         */
        private final boolean[] atLimit = new boolean[2];
        private AtLimitListener atLimitListener;

        public DeceleratingValue(String name, double[] position, double[] velocity, double forceConstant, double springForceConstant,
                                 double[] min, double[] max, double[] offset) throws InvalidArgumentException {
            super(name);
            if (position.length != 2 || velocity.length != 2 || min.length != 2 || max.length != 2 || offset.length != 2) {
                throw new InvalidArgumentException("two dimensions expected");
            }
            if (forceConstant <= 0 || springForceConstant <= 0) {
                throw new InvalidArgumentException("force constants must be positive: " + forceConstant + ", " + springForceConstant);
            }
            for (int i = 0; i < 2; i++) {
                if (min[i] > max[i]) {
                    throw new InvalidArgumentException("min > max, " + min[i] + " > " + max[i]);
                }
            }
            // Position and velocity are copied because animate writes them every frame, so the
            // caller's arrays stay untouched.
            this.position = position.clone();
            this.oldPosition = position.clone();
            this.velocity = velocity.clone();
            this.forceConstant = forceConstant;
            this.springForceConstant = springForceConstant;
            // min and max are kept by reference, so later changes the caller makes to those arrays
            // apply on the following frames.
            this.min = min;
            this.max = max;
            this.offset = offset;
        }

        public abstract void onValueUpdated(double x, double y);

        public void setAtLimitListener(AtLimitListener atLimitListener) {
            this.atLimitListener = atLimitListener;
        }

        /**
         * The position along the dimension before the last frame moved it.
         */
        public double getOldValue(int dimension) {
            return oldPosition[dimension];
        }

        @Override
        public boolean animate(double deltaTimeSeconds) {
            boolean moving = false;
            for (int i = 0; i < 2; i++) {
                // Saved before moving so getOldValue gives the position of the previous frame.
                oldPosition[i] = position[i];
                double v = velocity[i];
                double p = position[i];
                if (p > max[i] || p < min[i]) {
                    // Outside the limits: friction and a spring towards the nearest limit.
                    double limit = p > max[i] ? max[i] : min[i];
                    // Spring proportional to the distance past the limit plus friction against the
                    // velocity. With max 100, p 110, v 0 and spring 50 the force is -500, so a
                    // 0.016 s frame gives v -8 and p 109.872.
                    double force = -springForceConstant * (p - limit) - Math.signum(v) * forceConstant;
                    v += force * deltaTimeSeconds;
                    p += v * deltaTimeSeconds;
                    // The product is zero or negative when this frame reached or crossed the
                    // limit; snapping there with zero velocity keeps the spring from throwing the
                    // position back into the range, and the rest test ends a slow creep toward it.
                    if ((p - limit) * (oldPosition[i] - limit) <= 0 || (Math.abs(p - limit) < REST_DISTANCE && Math.abs(v) < REST_VELOCITY)) {
                        p = limit;
                        v = 0;
                    }
                } else {
                    double decrease = forceConstant * deltaTimeSeconds;
                    // Friction lowers the speed by decrease but never reverses it: v 3 with
                    // decrease 5 becomes 0, v -8 with decrease 5 becomes -3.
                    v = Math.abs(v) <= decrease ? 0 : v - Math.signum(v) * decrease;
                    p += v * deltaTimeSeconds;
                    // p may now lie past the limit; the next frame then takes the spring branch.
                    // The flag keeps the listener from firing again while the position stays at or
                    // beyond the limit.
                    if ((p >= max[i] || p <= min[i]) && !atLimit[i]) {
                        atLimit[i] = true;
                        if (atLimitListener != null) {
                            atLimitListener.onPositionAtLimit(this, i, v);
                        }
                    } else if (p < max[i] && p > min[i]) {
                        atLimit[i] = false;
                    }
                }
                velocity[i] = v;
                position[i] = p;
                // A dimension needs more frames while it moves or is still outside its limits;
                // once both rest inside or exactly at a limit, the value ends.
                if (v != 0 || p > max[i] || p < min[i]) {
                    moving = true;
                }
            }
            onValueUpdated(position[0], position[1]);
            return moving;
        }

        @Override
        public void start() {
        }

        @Override
        public void end() {
        }
    }

    /**
     * values and pendingInitializers are guarded by this instance's monitor.
     */
    private final List<Value> values = new ArrayList<>();
    private final List<Initializer> pendingInitializers = new ArrayList<>();
    private final FrameListener frameListener;
    /**
     * Keeps scheduleFrame from posting the callback twice for one frame.
     */
    private boolean frameScheduled = false;
    /**
     * Zero means no previous frame, so the next frame animates with a delta of zero.
     */
    private long lastFrameTimeNanos = 0;

    /**
     * Kept in a field so stopAnimation can remove the same callback it posted.
     */
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            onFrame(frameTimeNanos);
        }
    };

    public IndefiniteAnimator() {
        this(null);
    }

    /**
     * frameListener is told after each frame in which values were animated, e.g. to redraw.
     */
    public IndefiniteAnimator(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * The frame is posted on the Choreographer of the calling thread, which therefore needs a
     * Looper; the initializer itself runs on that frame.
     */
    public synchronized void appendAnimation(Initializer initializer) {
        pendingInitializers.add(initializer);
        scheduleFrame();
    }

    /**
     * Drops, without ending them, the running values the condition holds for.
     */
    public synchronized void purgeValues(Condition<Value> condition) {
        // The frame in progress works on its own copy of the list, so a value removed here may
        // still be animated once more.
        Iterator<Value> iterator = values.iterator();
        while (iterator.hasNext()) {
            if (condition.apply(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Drops all values and pending initializers; their end() is not called.
     */
    public synchronized void stopAnimation() {
        values.clear();
        pendingInitializers.clear();
        if (frameScheduled) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            frameScheduled = false;
        }
    }

    public synchronized boolean isAnimating() {
        return !values.isEmpty() || !pendingInitializers.isEmpty();
    }

    private void scheduleFrame() {
        if (!frameScheduled) {
            frameScheduled = true;
            // A fresh schedule forgets the last frame time, so the first frame after an idle gap
            // gets a delta of zero rather than the whole gap.
            lastFrameTimeNanos = 0;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private void onFrame(long frameTimeNanos) {
        List<Value> ended = new ArrayList<>();
        List<Value> started = new ArrayList<>();
        List<Value> running;
        double deltaTimeSeconds;
        synchronized (this) {
            // Cleared first so scheduleFrame at the end of this frame can post the next one.
            frameScheduled = false;
            for (Initializer initializer : pendingInitializers) {
                // Initializers run inside the lock and add straight to this frame's started list.
                initializer.onInitialize(started::add);
            }
            pendingInitializers.clear();
            values.addAll(started);
            // Frames at 1000000000 and 1016000000 ns give a delta of 0.016 s.
            deltaTimeSeconds = lastFrameTimeNanos == 0 ? 0 : (frameTimeNanos - lastFrameTimeNanos) / 1e9;
            lastFrameTimeNanos = frameTimeNanos;
            // A copy, so animate can run outside the lock while other threads append or purge.
            running = new ArrayList<>(values);
        }
        for (Value value : started) {
            value.start();
        }
        for (Value value : running) {
            if (!value.animate(deltaTimeSeconds)) {
                ended.add(value);
            }
        }
        synchronized (this) {
            values.removeAll(ended);
            if (!values.isEmpty() || !pendingInitializers.isEmpty()) {
                // scheduleFrame zeroes the last frame time; restoring it keeps real deltas across
                // consecutive frames.
                long last = lastFrameTimeNanos;
                scheduleFrame();
                lastFrameTimeNanos = last;
            }
        }
        for (Value value : ended) {
            value.end();
        }
        // Told after every frame callback, once the ended values have been ended.
        if (frameListener != null) {
            frameListener.onFrame();
        }
    }
}
