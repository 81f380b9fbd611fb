package unnamed;

/**
 * Linear step from an origin: the distance of value from origin, scaled by factor, laid off from
 * offset. With offset equal to origin this scales value around origin.
 */
public final class Interpolation {
    public static double interpolate(double value, double origin, double factor, double offset) {
        // E.g. value 5, origin 2, factor 3, offset 10 gives (5 - 2) * 3 + 10 = 19.
        return (value - origin) * factor + offset;
    }
}
