package se.synenia.media.reader.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

/**
 * Helper functions for ARGB values.
 */
public class ColorUtils {

	public static int setAlpha(int color, float alpha) {
		return setAlpha(color, (int) (alpha * 255F));
	}

	public static int setAlpha(int color, int alpha) {
		// Only the low 8 bits of alpha are kept; the float overload maps 1.0 to 255.
		return ((alpha << 24) & 0xff000000) | (color & 0x00ffffff);
	}

	/**
	 * Calculate the alpha to compute an equivalent gamma-correct color.
	 * <p>
	 * 
	 * @param fgCol
	 *            The foreground color.
	 * @param bgCol
	 *            The background color.
	 * @param alpha
	 *            The alphavalue of the foreground color.
	 * @param gamma
	 *            The gamma value - 2 is a good default.
	 * @return A new alpha value that will be gamma correct.
	 */
	public static float calculateGammaCorrectAlpha(int fgCol, int bgCol,
			double alpha, double gamma) {
		final double red = Color.red(fgCol) / 255.0;
		final double green = Color.green(fgCol) / 255.0;
		final double blue = Color.blue(fgCol) / 255.0;
		final double bg_red = Color.red(bgCol) / 255.0;
		final double bg_green = Color.green(bgCol) / 255.0;
		final double bg_blue = Color.blue(bgCol) / 255.0;
		final double tmx = 1.0 / gamma;

		double r = Math.pow(Math.pow(red, gamma) * alpha
				+ Math.pow(bg_red, gamma) * (1 - alpha), tmx);
		double g = Math.pow(Math.pow(green, gamma) * alpha
				+ Math.pow(bg_green, gamma) * (1 - alpha), tmx);
		double b = Math.pow(Math.pow(blue, gamma) * alpha
				+ Math.pow(bg_blue, gamma) * (1 - alpha), tmx);
		// Works out the straight blend factor that gives the gamma-blended result; a channel equal
		// in foreground and background divides by zero, giving NaN.
		r = (r - bg_red) / (red - bg_red);
		g = (g - bg_green) / (green - bg_green);
		b = (b - bg_blue) / (blue - bg_blue);
		return (float) ((r + g + b) / 3.0); // Standard average.
	}

	public static int darken(int rgb, double ratio) {
		int r = Color.red(rgb);
		int g = Color.green(rgb);
		int b = Color.blue(rgb);
		r = darkenColor(r, ratio);
		g = darkenColor(g, ratio);
		b = darkenColor(b, ratio);
		int alpha = Color.alpha(rgb);
		return Color.argb(alpha, r, g, b);
	}

	private static int darkenColor(int color, double ratio) {
		// A ratio of 0.25 turns 200 into 150; ratios above 1 bottom out at 0, alpha is kept.
		return (int) Math.max(color - color * ratio, 0);
	}

	/**
	 * Retrieves a color from the current theme.
	 * 
	 * @param context
	 *            The context to retrieve the theme from.
	 * @param attr
	 *            The attribute for the color.
	 * @return A color packed as an int.
	 */
	public static int getThemeColor(Context context, int attr) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(attr, typedValue, true);
		int id = typedValue.resourceId;
		if (id != 0) {
			// A resource reference is resolved through its id; otherwise data already holds the
			// literal colour.
			return ContextCompat.getColor(context, id);
		} else {
			return typedValue.data;
		}
	}

	/**
	 * Linearly interpolates between two colors using alpha-blending.
	 */
	public static int lerp(int a, int b, float alpha) {
		// Scaled to 0..256 so that alpha 1.0 gives b exactly after the >>8.
		int newalpha = (int) (alpha * 256f);
		int newalphaInverse = 256 - newalpha;

		int r = (Color.red(a) * newalphaInverse + Color.red(b) * newalpha) >> 8;
		int g = (Color.green(a) * newalphaInverse + Color.green(b) * newalpha) >> 8;
		int bb = (Color.blue(a) * newalphaInverse + Color.blue(b) * newalpha) >> 8;
		return Color.argb(
				(Color.alpha(a) * newalphaInverse + Color.alpha(b) * newalpha) >> 8,
				r, g, bb);
	}

	/**
	 * Parses a CSS rgb() or rgba() color string into an ARGB int.
	 * 
	 * @param color
	 *            The color from the CSS file.
	 * @param defaultColor
	 *            The color returned when the string can't be used.
	 * @return A translated int.
	 */
	public static int parseColor(String color, int defaultColor) {
		if (color == null || color.isEmpty()) {
			return defaultColor;
		}
		int lpar = color.indexOf('(');
		int rpar = color.indexOf(')');
		// A string without '(' or ')' makes substring throw, it does not return defaultColor.
		String name = color.substring(0, lpar);
		String argstr = color.substring(lpar + 1, rpar);
		if (name.equals("rgb") || name.equals("rgba")) {
			// Commas and single whitespace both split, so "rgb(1, 2, 3)" leaves empty pieces that
			// the loop drops.
			String[] components = argstr.split(",|\\s");
			// Remove extra spaces
			ArrayList<String> l = new ArrayList<String>(4);
			for (String s : components) {
				if (!s.isEmpty()) {
					l.add(s);
				}
			}
			if (l.size() != 3 && l.size() != 4) {
				return defaultColor;
			} else {
				int red = Integer.valueOf(l.get(0));
				int green = Integer.valueOf(l.get(1));
				int blue = Integer.valueOf(l.get(2));
				int alpha = 255;
				if (l.size() == 4) {
					// The CSS alpha is a 0..1 fraction, so 0.5 becomes 127.
					alpha = (int) (Double.valueOf(l.get(3)) * 255.0);
				}
				return Color.argb(alpha, red, green, blue);
			}
		} else {
			return defaultColor;
		}
	}
}
