/*
 * Tracks one pointer's down and current positions so callers can read its movement and compare it
 * with another pointer.
 */
package se.synenia.media.reader.utils;

import se.synenia.media.reader.math.Vector;

/**
 * Where one pointer went down and where it is now; the delta is the movement since it went down.
 */
public class MotionTrackingVector {
    private final Vector startPos = new Vector();
    private final Vector endPos = new Vector();

    /**
     * Sets both points, so the deltas start at zero.
     */
    public void start(double x, double y) {
        startPos.set(x, y);
        endPos.set(x, y);
    }

    public void update(double x, double y) {
        endPos.set(x, y);
    }

    /**
     * Returns the tracked vector itself, so later updates show through it.
     */
    public Vector getEndPos() {
        return endPos;
    }

    public double getDx() {
        return endPos.x - startPos.x;
    }

    public double getDy() {
        return endPos.y - startPos.y;
    }

    /**
     * Compared with getEndDistance, tells how far two pointers have spread apart or closed in
     * since going down.
     */
    public double getStartDistance(MotionTrackingVector other) {
        return Vector.distance(startPos, other.startPos);
    }

    public double getEndDistance(MotionTrackingVector other) {
        return Vector.distance(endPos, other.endPos);
    }

    @Override
    public String toString() {
        return startPos + " -> " + endPos;
    }
}
