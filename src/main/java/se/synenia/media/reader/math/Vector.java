/*
 * A mutable two-dimensional vector of doubles. Instance methods change the vector they are called
 * on, while static methods return a new Vector and leave their inputs alone. lerp blends two
 * vectors linearly, giving from at time 0 and to at time 1, and extrapolating outside that range;
 * from (0, 0) to (10, 20) at 0.25 gives (2.5, 5).
 */
package se.synenia.media.reader.math;

public class Vector {

    // Member variables
    public double x = 0;
    public double y = 0;

    // Constructors
    public Vector() { }
    public Vector(double x, double y) { this.x = x; this.y = y; }
    public Vector(Vector vec) { x = vec.x; y = vec.y; }

    public final void set(double x, double y) { this.x = x; this.y = y; }
    public final void set(Vector vec) { x = vec.x; y = vec.y; }
    public final void add(double x, double y) { this.x += x; this.y += y; }
    public final void add(Vector vec) { x += vec.x; y += vec.y; }
    public final void sub(double x, double y) { this.x -= x; this.y -= y; }
    public final void sub(Vector vec) { x -= vec.x; y -= vec.y; }

    /**
     * Adds vec multiplied by scale; for example, (1, 1) plus (2, 0) at scale 3 becomes (7, 1).
     */
    public final void addScaled(Vector vec, double scale) { x += vec.x * scale; y += vec.y * scale; }
    public final void scale(double scale) { x *= scale; y *= scale; }
    /**
     * Euclidean length; (3, 4) has length 5.
     */
    public final double getLength() { return Math.sqrt((x * x) + (y * y)); }

    // Static functions
    public static Vector lerp(Vector from, Vector to, double time) { return new Vector( (from.x * (1 - time)) + (to.x * time), (from.y * (1 - time)) + (to.y * time) ); }
    /**
     * The Euclidean distance between the two points, which is the length of their difference.
     */
    public static double distance (Vector vec1, Vector vec2) { double xx = vec1.x - vec2.x; double yy = vec1.y - vec2.y; return Math.sqrt((xx * xx) + (yy * yy)); }
    public static Vector add(Vector vec1, Vector vec2) { return new Vector(vec1.x + vec2.x, vec1.y + vec2.y); }
    public static Vector sub(Vector vec1, Vector vec2) { return new Vector(vec1.x - vec2.x, vec1.y - vec2.y); }

    // Object methods
    public String toString() { return "(" + x + ", " + y + ")"; }
}
