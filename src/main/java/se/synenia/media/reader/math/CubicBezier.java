/*
 * Evaluates a cubic Bezier curve at a parameter time, giving position, first derivative and second
 * derivative. The curve is defined by a start point, two control points and an end point. Inside
 * [0, 1] each method sums polynomial weights over the points or their differences. Outside that
 * range the position methods extend the curve past its ends, the first derivative returns a fixed
 * end difference, and the second derivative returns zero. Results are written into a
 * caller-supplied PointF, except getX and getY, which return doubles.
 */
package se.synenia.media.reader.math;

import android.graphics.PointF;

import unnamed.Interpolation;

public class CubicBezier {

    /**
     * startX and y0 form the start point and x3, y3 the end point; the middle two pairs are the
     * control points.
     */
    public final double startX;
    public final double y0;

    public final double x1;
    public final double y1;

    public final double x2;
    public final double y2;

    public final double x3;
    public final double y3;

    public CubicBezier(double startX, double y0, double x1, double y1, double x2, double y2, double x3, double y3) {
        this.startX = startX;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
    }

    /**
     * Outside [0, 1] the result is the plain difference of the first or last two points. Inside,
     * weights 3r², 6rt and 3t² (with r = 1 - time) multiply the three successive point
     * differences, so at time 0.5 they are 0.75, 1.5 and 0.75.
     */
    public void getDerivativeAt(double time, PointF result) {
        if (time < 0) {
            result.x = (float)(x1 - startX);
            result.y = (float)(y1 - y0);
        } else if (time > 1) {
            result.x = (float)(x3 - x2);
            result.y = (float)(y3 - y2);
        } else {
            double r = 1 - time;
            double a = 3 * r * r;
            double b = 6 * r * time;
            double c = 3 * time * time;
            double x = a * (x1 - startX);
            x += b * (x2 - x1);
            x += c * (x3 - x2);
            result.x = (float)x;
            double y = a * (y1 - y0);
            y += b * (y2 - y1);
            y += c * (y3 - y2);
            result.y = (float)y;
        }
    }

    public void getPointAt(double time, PointF result) {
        // Outside [0, 1] the curve is extended linearly along its end tangents.
        if (time < 0) {
            result.x = (float)Interpolation.interpolate(x1, startX, time, startX);
            result.y = (float)Interpolation.interpolate(y1, y0, time, y0);
        } else if (time > 1) {
            // Past the end, x moves on from the end point by (time - 1) times the last
            // control-to-end step; for example, x2 = 8, x3 = 10 and time 1.5 give 11.
            result.x = (float)(x3 + (time - 1) * (x3 - x2));
            result.y = (float)Interpolation.interpolate(y3, y2, time - 1, y3);
        } else {
            double r = 1 - time;
            // The four weights sum to 1 for any time; at time 0.5 they are 0.125, 0.375, 0.375 and
            // 0.125.
            double a = r * r * r;
            double b = 3 * r * r * time;
            double c = 3 * r * time * time;
            double d = time * time * time;
            double x = a * startX;
            x += b * x1;
            x += c * x2;
            x += d * x3;
            result.x = (float)x;
            double y = a * y0;
            y += b * y1;
            y += c * y2;
            y += d * y3;
            result.y = (float)y;
        }
    }

    public void getSecondDerivativeAt(double time, PointF result) {
        // Beyond either end the second derivative is reported as zero.
        if (time < 0 || time > 1) {
            result.x = 0;
            result.y = 0;
        } else {
            // Inside the range the result blends the two second differences of the points,
            // weighted 6(1 - time) and 6 time, so time 0 uses only the first and time 1 only the
            // second.
            double a = 6 * (1 - time);
            double b = 6 * time;
            double x = a * (x2 - 2 * x1 + startX);
            x += b * (x3 - 2 * x2 + x1);
            result.x = (float)x;
            double y = a * (y2 - 2 * y1 + y0);
            y += b * (y3 - 2 * y2 + y1);
            result.y = (float)y;
        }
    }

    /**
     * Uses the same polynomial as the x part of getPointAt, but returns the double instead of
     * rounding it to float.
     */
    public double getX(double time) {
        if (time < 0) {
            return Interpolation.interpolate(x1, startX, time, startX);
        } else if (time > 1) {
            return Interpolation.interpolate(time, 1, x3 - x2, x3);
        } else {
            double r = 1 - time;
            double a = r * r * r;
            double b = 3 * r * r * time;
            double c = 3 * r * time * time;
            double d = time * time * time;
            double x = a * startX;
            x += b * x1;
            x += c * x2;
            x += d * x3;
            return x;
        }
    }

    /**
     * Mirrors getX for the y coordinates.
     */
    public double getY(double time) {
        if (time < 0) {
            return Interpolation.interpolate(y1, y0, time, y0);
        } else if (time > 1) {
            return Interpolation.interpolate(time, 1, y3 - y2, y3);
        } else {
            double r = 1 - time;
            double a = r * r * r;
            double b = 3 * r * r * time;
            double c = 3 * r * time * time;
            double d = time * time * time;
            double y = a * y0;
            y += b * y1;
            y += c * y2;
            y += d * y3;
            return y;
        }
    }
}
