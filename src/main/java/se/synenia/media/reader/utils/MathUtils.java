package se.synenia.media.reader.utils;

public class MathUtils {

	public static <T extends Comparable<T>> T clamp(T value, T min, T max) {
		if (value.compareTo(min) < 0) return min;
		if (value.compareTo(max) > 0) return max;
		return value;
	}

	/**
	 * factor 0 gives from and 1 gives to; values outside [0, 1] extrapolate.
	 */
	public static double lerp(double from, double to, double factor) {
		return from + (to - from) * factor;
	}

	/**
	 * Modulo that is never negative for a positive divisor: mod(-1, 8) is 7.
	 */
	public static int mod(int value, int divisor) {
		// A divisor of 0 throws ArithmeticException.
		int result = value % divisor;
		return result < 0 ? result + divisor : result;
	}

	/**
	 * Inside [min, max] the value is returned as is. Outside, it is damped so that it follows the
	 * value at the limit and only approaches farMin or farMax, never passing them.
	 */
	public static double rubberClamp(double value, double farMin, double min, double max, double farMax) {
		// Example: max 100, farMax 200, value 200: excess 100, room 100, result 150.
		if (value > max) {
			double room = farMax - max;
			if (room <= 0) return max;
			double excess = value - max;
			return max + room * excess / (excess + room);
		}
		if (value < min) {
			double room = min - farMin;
			if (room <= 0) return min;
			double excess = min - value;
			return min - room * excess / (excess + room);
		}
		return value;
	}

	/**
	 * Position past a limit where the drag pulling it out balances the spring pulling it back:
	 * the stronger the spring compared to the drag, the closer it stays to the limit.
	 */
	public static double springLimit(double value, double min, double max, double dragForceConstant, double springForceConstant) {
		double limit;
		if (value > max) limit = max;
		else if (value < min) limit = min;
		else return value;
		double forces = dragForceConstant + springForceConstant;
		if (forces <= 0) return limit;
		// Example: max 100, value 130, drag 1, spring 3: 100 + 30 * 1 / 4 = 107.5.
		return limit + (value - limit) * dragForceConstant / forces;
	}
}
