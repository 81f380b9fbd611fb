/*
 * Estimates the velocity of a touch gesture from its recent positions. Positions arrive either
 * through the TouchTracker listener callbacks or through raw MotionEvents passed to onTouchEvent.
 * They are stored with millisecond timestamps in a ring of eight reused samples. When the last
 * pointer lifts, the position timeWindow seconds before the newest sample is found or
 * interpolated, and the mean velocity from there to the newest sample goes to the Callback in
 * units per second. Changing the tracking flag, a new first touch and a second pointer going down
 * each empty the ring.
 */
package se.synenia.media.reader.utils;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Locale;

import se.synenia.media.reader.math.Vector;

public class VelocityTracker implements TouchTracker.Listener {

    private static final String TAG = "VelocityTracker";

    /**
     * Length in seconds of the span the velocity is averaged over; getSampleByTime multiplies it
     * by 1000 to compare it with millisecond timestamps.
     */
    private final double timeWindow;
    private final Callback callback;

    /**
     * When false, no samples are recorded, but the callback still fires on lift with
     * hasBeenTracking false and, since setTrackingEnabled empties the ring, zero velocity.
     */
    private boolean trackingEnabled = true;
    /**
     * Set false when a second pointer goes down and true again only by the next ACTION_DOWN; while
     * false, ACTION_MOVE events in onTouchEvent are not sampled.
     */
    private boolean validSession = true;

    private final PositionSampleArray positionSamples = new PositionSampleArray();
    /**
     * Output vector reused by every velocity computation and read right after it is filled.
     */
    private final Vector meanVelocity = new Vector();


    public static String getTag() {
        return TAG;
    }


    public VelocityTracker(double timeWindow, Callback callback) {
        // Define a time window to which the kinetic scrolling velocity is calculated
        this.timeWindow = timeWindow;
        this.callback = callback;
    }


    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }


    /**
     * Pointer down and move events add no samples on this path; samples come from
     * onScrollDeltaChanged instead.
     */
    @SuppressWarnings("unused")
    @Override
    public void onPointerDown(TouchTracker touchTracker, int pointerId) {
        // Do nothing
    }


    @SuppressWarnings("unused")
    @Override
    public void onPointerMove(TouchTracker touchTracker, int pointerId) {
        // Do nothing
    }


    /**
     * Only the lift of the last pointer ends the gesture: velocity is computed and reported, then
     * the ring is cleared so the next gesture starts empty. Lifting one of several pointers does
     * nothing.
     */
    @Override
    public void onPointerUp(TouchTracker touchTracker, int pointerId) {
        if (touchTracker.countPointersDown() == 0) {
            // Event tracking done!
            positionSamples.getMeanVelocitySince(meanVelocity, timeWindow);
            callback.onActionUp(meanVelocity.x, meanVelocity.y, trackingEnabled);
            positionSamples.clear();
        }
    }


    /**
     * Each scroll delta reported by the TouchTracker is stored with the current time, and its x
     * and y are used directly as the sample position.
     */
    @Override
    public void onScrollDeltaChanged(TouchTracker touchTracker, ViewUtils.Point delta) {
        if (trackingEnabled) {
            positionSamples.add(delta.x, delta.y);
        }
    }


    /**
     * Feed that reads raw events instead of the listener callbacks; positions are the event
     * coordinates of pointer index 0.
     */
    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                positionSamples.clear();
                if (trackingEnabled)
                    positionSamples.add(event.getX(), event.getY());
                validSession = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // new pointer down
                positionSamples.clear();
                // Clearing and then blocking ACTION_MOVE means a multi-touch gesture reports zero
                // velocity at ACTION_UP, unless onScrollDeltaChanged adds samples in the meantime.
                validSession = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (trackingEnabled && validSession) {
                    positionSamples.add(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // Unlike onPointerUp, the ring is not cleared here; the next ACTION_DOWN clears it
                // instead.
                positionSamples.getMeanVelocitySince(meanVelocity, timeWindow);
                callback.onActionUp(meanVelocity.x, meanVelocity.y, trackingEnabled);
                break;
        }
    }


    /**
     * Clears stored samples on every call, so samples taken before a change never mix with later
     * ones.
     */
    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
        positionSamples.clear();
    }


    public interface Callback {
        /**
         * Called when the tracking is complete, i.e. the user stops.
         *
         * @param velocityX       the velocity along the x-axis (units per second)
         * @param velocityY       the velocity along the y-axis (units per second)
         * @param hasBeenTracking true if tracking was enabled
         */
        void onActionUp(double velocityX, double velocityY, boolean hasBeenTracking);
    }


    /**
     * One timestamped position; mTime is in milliseconds from SystemClock.elapsedRealtime, and the
     * private constructor leaves creation to the enclosing classes.
     */
    public static class PositionSample {
        public double x = 0, y = 0;
        public long mTime = 0;

        private PositionSample() {}

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "(%.2f, %.2f)@t = %d", x, y, mTime);
        }
    }


    /**
     * Fixed ring of eight preallocated samples. mEnd is the slot the next add writes and mSize the
     * number of valid samples, so the oldest sits at mEnd - mSize and the newest at mEnd - 1, both
     * taken modulo 8.
     */
    public static class PositionSampleArray {

        private final PositionSample[] mSamples = new PositionSample[8];
        {
            for (int i = 0; i < mSamples.length; ++i)
                mSamples[i] = new PositionSample();
        }
        private int mSize = 0;
        private int mEnd  = 0;


        /**
         * Tells whether slot i holds a valid sample. Example with mSize 3 and mEnd 1: iFirst is 6
         * and iLast is 0, so the range wraps and only 6, 7 and 0 pass. With a full ring every slot
         * passes.
         */
        private boolean inBounds(int i) {
            if (i < 0 || i >= mSamples.length) {
                return false;
            }
            int iFirst = MathUtils.mod(mEnd - mSize, mSamples.length);
            int iLast  = MathUtils.mod(mEnd - 1, mSamples.length);
            if (iLast >= iFirst) {
                return (i >= iFirst && i <= iLast);
            } else {
                return (i >= iFirst || i <= iLast);
            }
        }


        /**
         * Only resets the counters; old slot contents stay in place but fall outside the valid
         * range.
         */
        public void clear() {
            mSize = 0;
            mEnd  = 0;
        }


        public PositionSample getFirstSample() {
            if (mSize == 0) return null;
            int iFirst = MathUtils.mod(mEnd - mSize, mSamples.length);
            return mSamples[iFirst];
        }


        public PositionSample getLastSample() {
            if (mSize == 0) return null;
            int iLast  = MathUtils.mod(mEnd - 1, mSamples.length);
            return mSamples[iLast];
        }


        public final int getSize() {
            return mSize;
        }


        public final void add(Vector v) {
            this.add(v.x, v.y);
        }


        /**
         * Writes the newest sample, stamps it with the current time and advances mEnd; once eight
         * samples are held, each add overwrites the oldest. Example: after ten adds, mEnd is 2 and
         * slot 2 holds the oldest of the eight kept.
         */
        public final void add(double x, double y) {
            final PositionSample s = mSamples[mEnd];
            s.x = x;
            s.y = y;
            s.mTime = SystemClock.elapsedRealtime();
            mEnd = (mEnd + 1) % mSamples.length;
            if (mSize < mSamples.length) {
                ++mSize;
            }
        }


        /**
         * Returns a sample for the time timeInterval seconds before the newest one, with mTime set
         * to that target. An exact match returns the stored sample itself; otherwise the position
         * is interpolated between the samples around the target, or copied when too few exist.
         * Returns null only for an empty ring.
         */
        private PositionSample getSampleByTime(double timeInterval) {
            if (mSize == 0) return null;
            final int iLast = MathUtils.mod(mEnd - 1, mSamples.length);
            // The cast truncates to whole milliseconds, so 0.1 s gives 100 ms and anything under 1
            // ms gives 0.
            long sampleTime = mSamples[iLast].mTime - (long) (1000 * timeInterval);
            int iFirst = MathUtils.mod(mEnd - mSize, mSamples.length);
            PositionSample r;
            // The copy keeps the single sample's position but moves it to the target time, so the
            // mean velocity comes out as zero.
            if (mSize == 1) {
                // Only one sample, return a clone of it
                r = new PositionSample();
                r.x = mSamples[iFirst].x;
                r.y = mSamples[iFirst].y;
                r.mTime = sampleTime;
                if (Double.isNaN(r.x)) {
                    Log.e(TAG, "r.x = NaN = first sample.x");
                    r.x = 0;
                }
                if (Double.isInfinite(r.x)) {
                    Log.e(TAG, "r.x = Infinity = first sample.x");
                    r.x = 0;
                }
                if (Double.isNaN(r.y)) {
                    Log.e(TAG, "r.y = NaN = first sample.y");
                    r.y = 0;
                }
                if (Double.isInfinite(r.y)) {
                    Log.e(TAG, "r.y = Infinity = first sample.y");
                    r.y = 0;
                }
                return r;
            }
            // Walk backwards from the newest sample. If no sample is older than the
            // requested time, the oldest sample is used as the start.
            int iStart = iFirst;
            for (int s = 0; s < mSize; ++s) {
                final int iCurr = MathUtils.mod(iLast - s, mSamples.length);
                final PositionSample sample = mSamples[iCurr];
                if (sample.mTime == sampleTime) {
                    // There was an sample exactly where we want it.
                    if (Double.isNaN(sample.x)) {
                        Log.e(TAG, "sample.x = NaN = explicit sample");
                    }
                    if (Double.isInfinite(sample.x)) {
                        Log.e(TAG, "sample.x = Infinity = explicit sample");
                    }
                    if (Double.isNaN(sample.y)) {
                        Log.e(TAG, "sample.y = NaN = explicit sample");
                    }
                    if (Double.isInfinite(sample.y)) {
                        Log.e(TAG, "sample.y = Infinity = explicit sample");
                    }
                    return sample;
                } else if (sample.mTime < sampleTime) {
                    iStart = iCurr;
                    break;
                }
            }
            // No samples at the requested time exist.
            // Interpolate between the sample at iStart and the next sample
            // with a different time (iEnd).
            if (iStart == iLast) {
                r = new PositionSample();
                r.x = mSamples[iLast].x;
                r.y = mSamples[iLast].y;
                r.mTime = sampleTime;
                if (Double.isNaN(r.x)) {
                    Log.e(TAG, "r.x = NaN = last sample.x");
                    r.x = 0;
                }
                if (Double.isInfinite(r.x)) {
                    Log.e(TAG, "r.x = Infinity = last sample.x");
                    r.x = 0;
                }
                if (Double.isNaN(r.y)) {
                    Log.e(TAG, "r.y = NaN = last sample.y");
                    r.y = 0;
                }
                if (Double.isInfinite(r.y)) {
                    Log.e(TAG, "r.y = Infinity = last sample.y");
                    r.y = 0;
                }
                return r;
            }
            // Scans forward to the first newer sample with a different timestamp, skipping samples
            // stamped in the same millisecond so the division below has a nonzero dt. The scan
            // stops at the end of the valid range or when it wraps back to the start.
            int iEnd = iStart + 1;
            while (true) {
                iEnd = MathUtils.mod(iEnd, mSamples.length);
                if (mSamples[iEnd].mTime != mSamples[iStart].mTime
                        || !inBounds(iEnd) || iEnd == iStart) {
                    break;
                }
                ++iEnd;
            }
            if (!inBounds(iEnd) || iEnd == iStart) {
                // Sample too short to calculate. Just return a clone of the start sample
                r = new PositionSample();
                r.x = mSamples[iStart].x;
                r.y = mSamples[iStart].y;
                r.mTime = sampleTime;
                return r;
            }
            // Linear interpolation from iEnd toward iStart. Example: start at 100 ms with x 0, end
            // at 140 ms with x 40, target 110 ms gives dt = (110 - 140) / (100 - 140) = 0.75 and x
            // = 40 - 40 * 0.75 = 10. When no sample is older than the target, the start is the
            // oldest sample, the factor exceeds 1, and the result extrapolates backwards.
            double dx = mSamples[iStart].x - mSamples[iEnd].x;
            double dy = mSamples[iStart].y - mSamples[iEnd].y;
            double dt = mSamples[iStart].mTime - mSamples[iEnd].mTime;
            dt = (double) (sampleTime - mSamples[iEnd].mTime) / dt;
            r = new PositionSample();
            r.x = mSamples[iEnd].x + dx * dt;
            r.y = mSamples[iEnd].y + dy * dt;
            r.mTime = sampleTime;
            // Each non-finite coordinate is logged with the indices and times involved and
            // replaced by 0.
            if (Double.isNaN(r.x)) {
                Log.e(TAG, "r.x = NaN = " + mSamples[iEnd].x + " + " + dx + " * " + dt);
                Log.e(TAG, "iEnd = " + iEnd + ", iStart = " + iStart
                        + ", samples.length = " + mSamples.length
                        + ", size = " + mSize
                        + ", iFirst = " + iFirst
                        + ", iLast = " + iLast);
                Log.e(TAG, "eT = " + mSamples[iEnd].mTime + ", sT = " + mSamples[iStart].mTime);
                r.x = 0;
            }
            if (Double.isInfinite(r.x)) {
                Log.e(TAG, "r.x = Infinity = " + mSamples[iEnd].x + " + " + dx + " * " + dt);
                Log.e(TAG, "iEnd = " + iEnd + ", iStart = " + iStart
                        + ", samples.length = " + mSamples.length
                        + ", size = " + mSize
                        + ", iFirst = " + iFirst
                        + ", iLast = " + iLast);
                Log.e(TAG, "eT = " + mSamples[iEnd].mTime + ", sT = " + mSamples[iStart].mTime);
                r.x = 0;
            }
            if (Double.isNaN(r.y)) {
                Log.e(TAG, "r.y = NaN = " + mSamples[iEnd].y + " + " + dy + " * " + dt);
                Log.e(TAG, "iEnd = " + iEnd + ", iStart = " + iStart
                        + ", samples.length = " + mSamples.length
                        + ", size = " + mSize
                        + ", iFirst = " + iFirst
                        + ", iLast = " + iLast);
                Log.e(TAG, "eT = " + mSamples[iEnd].mTime + ", sT = " + mSamples[iStart].mTime);
                r.y = 0;
            }
            if (Double.isInfinite(r.y)) {
                Log.e(TAG, "r.y = Infinity = " + mSamples[iEnd].y + " + " + dy + " * " + dt);
                Log.e(TAG, "iEnd = " + iEnd + ", iStart = " + iStart
                        + ", samples.length = " + mSamples.length
                        + ", size = " + mSize
                        + ", iFirst = " + iFirst
                        + ", iLast = " + iLast);
                Log.e(TAG, "eT = " + mSamples[iEnd].mTime + ", sT = " + mSamples[iStart].mTime);
                r.y = 0;
            }
            return r;
        }


        /**
         * Fills result with the mean velocity in units per second from the target-time sample to
         * the newest one, leaving (0, 0) when the ring is empty or both times match. Example:
         * newest x 50 at 1000 ms and the target sample x 20 at 900 ms give dt 0.1 s and velocity x
         * 300.
         */
        public final void getMeanVelocitySince(Vector result, double timeInterval) {
            result.x = 0;
            result.y = 0;
            if (mSize == 0) return;
            PositionSample e = getSampleByTime(timeInterval);
            if (e == null) return;
            int iLast = MathUtils.mod(mEnd - 1, mSamples.length);
            PositionSample s = mSamples[iLast];
            // e is always stamped at the target time, so this happens only when the interval
            // truncates to 0 ms; returning here avoids dividing by zero.
            if (s.mTime == e.mTime) return;
            double dt = (s.mTime - e.mTime) / 1000.0;
            result.x = (s.x - e.x) / dt;
            result.y = (s.y - e.y) / dt;
            // Non-finite velocities are logged and reset to 0, so the callback receives only
            // finite numbers.
            if (Double.isNaN(result.x)) {
                Log.e(TAG, "velocity.x = NaN = (" + s.x + " - " + e.x + ") / " + dt);
                result.x = 0;
            }
            if (Double.isInfinite(result.x)) {
                Log.e(TAG, "velocity.x = Infinity = (" + s.x + " - " + e.x + ") / " + dt);
                result.x = 0;
            }
            if (Double.isNaN(result.y)) {
                Log.e(TAG, "velocity.y = NaN = (" + s.y + " - " + e.y + ") / " + dt);
                result.y = 0;
            }
            if (Double.isInfinite(result.y)) {
                Log.e(TAG, "velocity.y = Infinity = (" + s.y + " - " + e.y + ") / " + dt);
                result.y = 0;
            }
        }
    }
}
