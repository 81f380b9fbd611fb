package se.synenia.media.reader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.opengl.GLES10;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * All helpers are static; getImageSize shares the single options instance below, so it is
 * synchronized.
 */
public class BitmapUtils {
	/**
	 * Reused only by getImageSize; bounds-only decoding never allocates pixels, so sharing it
	 * avoids a new Options per call.
	 */
	private final static BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * Creates a bitmap option based on the width of an image. Does not load the
	 * actual bitmap data.
	 * <p>
	 * If the image is larger in native size than maxWidth, it will be scaled
	 * down by the calculated amount.
	 * <p>
	 * The options returned are never null.
	 * 
	 * @param filename
	 *            The filename of the image.
	 * @param maxWidth
	 *            The maximum allowed width of the bitmap.
	 * @return A new BitmapFactory.Options instance.
	 */
	public static Options createScaledOptions(String filename, int maxWidth) {
		Options opts = new Options();
		// First pass reads only outWidth/outHeight; the flag is cleared again before returning so
		// callers get a real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, opts);
		try {
			// A double division never throws, so the catch below never runs; an unreadable file
			// gives outWidth -1 and a negative factor.
			double scaledownfactor = (1.0 * (double) maxWidth)
					/ (1.0 * (double) opts.outWidth);
			if (scaledownfactor < 1.0) {
				// Scaling is expressed as a density ratio: maxWidth 500 over width 2000 gives
				// 0.25, so target density 250 over 1000.
				opts.inDensity = 1000;
				opts.inTargetDensity = (int) (1000 * scaledownfactor);
				opts.inScaled = true;
			}
		} catch (ArithmeticException e) {
		}
		opts.inJustDecodeBounds = false;
		return opts;
	}

	/**
	 * Create a bitmap option based on both width and height of an image. Does
	 * not load the actual bitmap data.
	 * <p>
	 * If the image is larger in native size than maxWidth,it will be scaled
	 * down by the calculated amount.
	 * <p>
	 * The options returned are never null.
	 * 
	 * @param filename
	 *            The filename of the image.
	 * @param maxWidth
	 *            The maximum allowed width of the bitmap.
	 * @param maxHeight
	 *            The maximum allowed height of the bitmap.
	 * @return A BitmapFactory.Options instance.
	 */
	public static Options createScaledOptions(String filename, int maxWidth,
			int maxHeight) {
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, opts);
		try {
			// The smaller of the two ratios keeps the image inside both limits with its aspect
			// ratio: 4000x1000 into 2048x2048 gives 0.512.
			double scale = Math.min((1.0 * (double) maxWidth)
					/ (1.0 * (double) opts.outWidth),
					(1.0 * (double) maxHeight) / (1.0 * (double) opts.outHeight));
			if (scale < 1.0) {
				opts.inDensity = 1000;
				opts.inTargetDensity = (int) (1000 * scale);
				opts.inScaled = true;
			}
		} catch (ArithmeticException e) {
			// This shouldn't happen
		}
		opts.inJustDecodeBounds = false;
		return opts;
	}

	/*
	 * Calculates the largest possible inSampleSize value based on wanted output
	 * dimensions and actual dimensions.
	 */
	public static int calculateInSampleSize(int source_width,
			int source_height, final int dest_maxwidth, final int dest_maxheight) {
		// Only powers of two are produced; 5000x3000 into 2048x2048 halves to 2500, then quarters
		// to 1250 and returns 4.
		int inSampleSize = 1;
		while (source_width / inSampleSize > dest_maxwidth
				|| source_height / inSampleSize > dest_maxheight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/*
	 * Makes a new options object that is downscaled to fit in an OpenGL texture.
	 * Falls back to 2048 when the maximum texture size can't be read.
	 */
	public static Options createGLMaxSizedOptions(String filename) {
		int[] maxTextureSize = { 0 };
		// Reading a GL limit needs a current GL context; without one the array keeps its 0 and the
		// fallback is used.
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		int max;
		if (maxTextureSize[0] == 0) {
			max = 2048;
		} else {
			max = maxTextureSize[0];
		}
		return createScaledOptions(filename, max, max);
	}

	/**
	 * Blurs the specified bitmap.
	 * @param bitmap The bitmap to blur.
	 * @param ratio 0 will give no blur, 1 will give a max blur.
	 * @return A new bitmap instance.
	 */
	public static Bitmap fastBlur(Bitmap bitmap, float ratio) {
		// Ratio is clamped to 0..1, so sub runs 255 (little smoothing) down to 0 (every pixel
		// takes the first value of its run).
		int sample = (int) (MathUtils.clamp(ratio, 0f, 1f) * 255f);
		int sub = 255 - sample;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int i = 0, x, y, a, r, g, b;

		// Needs w*h ints of heap on top of the source bitmap; the source bitmap is left untouched.
		int[] tmpBuffer = new int[w * h];
		bitmap.getPixels(tmpBuffer, 0, w, 0, 0, w, h);

		// Four one-pole passes: left-to-right, right-to-left, top-to-bottom, bottom-to-top.
		// Running both directions keeps the smear symmetric.
		for (y = 0; y < h; y++) {
			i = y * w;
			a = tmpBuffer[i] >> 0x18 & 0xFF;
			r = tmpBuffer[i] >> 0x10 & 0xFF;
			g = tmpBuffer[i] >> 0x08 & 0xFF;
			b = tmpBuffer[i] & 0xFF;
			for (x = 0; x < w; x++) {
				int wi = tmpBuffer[i + x];
				int wa = wi >> 0x18 & 0xFF;
				int wr = wi >> 0x10 & 0xFF;
				int wg = wi >> 0x08 & 0xFF;
				int wb = wi & 0xFF;
				// Each channel moves sub/256 of the way toward the new pixel; the >>8 keeps values
				// within 0..255.
				a += ((wa - a) * sub) >> 8;
				r += ((wr - r) * sub) >> 8;
				g += ((wg - g) * sub) >> 8;
				b += ((wb - b) * sub) >> 8;
				tmpBuffer[i + x] = a << 0x18 | r << 0x10 | g << 0x08 | b;
			}
		}

		for (y = 0; y < h; y++) {
			i = y * w;
			a = tmpBuffer[i + w - 1] >> 0x18 & 0xFF;
			r = tmpBuffer[i + w - 1] >> 0x10 & 0xFF;
			g = tmpBuffer[i + w - 1] >> 0x08 & 0xFF;
			b = tmpBuffer[i + w - 1] & 0xFF;
			for (x = w - 1; x >= 0; x--) {
				int wi = tmpBuffer[i + x];
				int wa = wi >> 0x18 & 0xFF;
				int wr = wi >> 0x10 & 0xFF;
				int wg = wi >> 0x08 & 0xFF;
				int wb = wi & 0xFF;
				a += ((wa - a) * sub) >> 8;
				r += ((wr - r) * sub) >> 8;
				g += ((wg - g) * sub) >> 8;
				b += ((wb - b) * sub) >> 8;
				tmpBuffer[i + x] = a << 0x18 | r << 0x10 | g << 0x08 | b;
			}
		}

		for (x = 0; x < w; x++) {
			a = tmpBuffer[x] >> 0x18 & 0xFF;
			r = tmpBuffer[x] >> 0x10 & 0xFF;
			g = tmpBuffer[x] >> 0x08 & 0xFF;
			b = tmpBuffer[x] & 0xFF;
			for (y = 0; y < h; y++) {
				i = y * w;
				int wi = tmpBuffer[x + i];
				int wa = wi >> 0x18 & 0xFF;
				int wr = wi >> 0x10 & 0xFF;
				int wg = wi >> 0x08 & 0xFF;
				int wb = wi & 0xFF;
				a += ((wa - a) * sub) >> 8;
				r += ((wr - r) * sub) >> 8;
				g += ((wg - g) * sub) >> 8;
				b += ((wb - b) * sub) >> 8;
				tmpBuffer[x + i] = a << 0x18 | r << 0x10 | g << 0x08 | b;
			}
		}

		for (x = 0; x < w; x++) {
			// Seeds the running colour from the bottom row before walking upward.
			i = (h - 1) * w;
			a = tmpBuffer[i + x] >> 0x18 & 0xFF;
			r = tmpBuffer[i + x] >> 0x10 & 0xFF;
			g = tmpBuffer[i + x] >> 0x08 & 0xFF;
			b = tmpBuffer[i + x] & 0xFF;
			for (y = h - 1; y >= 0; y--) {
				i = y * w;
				int wi = tmpBuffer[x + i];
				int wa = wi >> 0x18 & 0xFF;
				int wr = wi >> 0x10 & 0xFF;
				int wg = wi >> 0x08 & 0xFF;
				int wb = wi & 0xFF;
				a += ((wa - a) * sub) >> 8;
				r += ((wr - r) * sub) >> 8;
				g += ((wg - g) * sub) >> 8;
				b += ((wb - b) * sub) >> 8;
				tmpBuffer[x + i] = a << 0x18 | r << 0x10 | g << 0x08 | b;
			}
		}
		return Bitmap.createBitmap(tmpBuffer, w, h, Config.ARGB_8888);
	}

	/**
	 * Downloads a bitmap from the Internet and returns the decoded bitmap. Will
	 * return null on I/O errors.
	 * 
	 * @param src
	 *            The URL of the image to download.
	 * @return A bitmap or null.
	 */
	public static Bitmap getBitmapFromURL(final String src) {
		try {
			// Connection and stream are closed after decoding; decodeStream returns null for
			// data it can't decode.
			URL url = new URL(src);
			final HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			try {
				connection.connect();
				final InputStream input = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(input);
				} finally {
					input.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// getMessage may be null, which Log.e rejects, so it is turned into a string first.
			Log.e("Exception", String.valueOf(e.getMessage()));
		}
		return null;
	}

	/**
	 * Manipulates the specified ViewUtils.Size object with the size of the input
	 * image. Will load the headers from disk.
	 * 
	 * @param srcfile
	 *            The source file to read.
	 * @param size
	 *            The size object to manipulate.
	 */
	public static synchronized void getImageSize(String srcfile,
			final ViewUtils.Size size) {
		// Only the bounds are read; on a missing or unreadable file the outputs are -1, and size
		// receives -1 x -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcfile, options);
		size.set(options.outWidth, options.outHeight);
	}

	/**
	 * Loads a bitmap from disk. This method is more memory-safe than a
	 * traditional decode operation because it more eagerly detects
	 * OutOfMemoryError exceptions. On error it will return null.
	 * 
	 * @param filename
	 *            The source filename to read.
	 * @return On success the new bitmap will be returned, on error null will be
	 *         returned.
	 */
	public static Bitmap loadBitmap(String filename) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Sample sizes 1..15 are tried in turn; each OutOfMemoryError retries at the next size,
		// and null is returned after 15.
		opt.inSampleSize = 1;
		Bitmap bitmap = null;
		// Retry with a larger sample size until decoding succeeds.
		while (bitmap == null && opt.inSampleSize < 16) {
			try {
				bitmap = BitmapFactory.decodeFile(filename, opt);
			} catch (OutOfMemoryError err) {
				Log.w("BitmapUtils", err.getMessage(), err);
			}
			// Also runs after a plain decode failure that returned null, so an unreadable file is
			// attempted 15 times.
			opt.inSampleSize++;
		}
		return bitmap;
	}

	/**
	 * Loads a downscaled version of the specified bitmap. The image is
	 * immediately downscaled to the maxWidth (the height will be scaled
	 * relatively) and a new bitmap is created. It is created in a memory safe
	 * manner by aggressively filtering the image through the use of temporary
	 * inSampleSize scaling.
	 * <p>
	 * If the operation fails in loading the bitmap, this method will return
	 * null.
	 * <p>
	 * Note that this method is a bit under-optimized when it comes to speed, and
	 * might freeze up the UI thread for some time in between without
	 * notification.
	 * 
	 * @param filename
	 *            The filename of the file to load.
	 * @param maxWidth
	 *            The maximum allowed width of the bitmap. If the source image is
	 *            larger in dimensions, it will be resized.
	 * @return On success the new bitmap will be returned, on error null will be
	 *         returned.
	 */
	public static Bitmap loadDownscaledBitmap(String filename, int maxWidth) {
		Bitmap temp = loadBitmap(filename);
		if (temp == null) {
			return null;
		}
		// The loaded bitmap may already be subsampled, so the width compared is the decoded one,
		// not the file's.
		double scale = ((double) maxWidth) / ((double) temp.getWidth());
		if (scale >= 1.0) {
			return temp;
		}
		int width = maxWidth;
		// Height keeps the aspect ratio: 2000x1000 to width 500 gives 500 / 2.0 = 250.
		int height = (int) ((double) width / ((double) temp.getWidth() / (double) temp
				.getHeight()));
		return scaleBitmap(temp, width, height);

	}

	/**
	 * Scales the specified bitmap down manually by averaging the source pixels
	 * covered by each destination pixel.
	 * 
	 * @param bitmap
	 *            The bitmap to scale.
	 * @param dstw
	 *            The destination width in pixels.
	 * @param dsth
	 *            The destination height in pixels.
	 * @return The scaled bitmap instance.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int dstw, int dsth) {
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final int[] input = new int[width * height];
		bitmap.getPixels(input, 0, width, 0, 0, width, height);
		// 16.16 fixed point step sizes in the source image
		int x_ratio = (width << 16) / dstw;
		int y_ratio = (height << 16) / dsth;
		final int[] scaled = new int[dstw * dsth];
		int xs = 0;
		int ys = 0;
		int ymod = 0;
		for (int y = 0; y < dsth; y++) {
			ymod = y * dstw;
			int ystrt = ys >> 16;
			ys += y_ratio;
			xs = 0;
			for (int x = 0; x < dstw; x++) {
				int xstrt = xs >> 16;
				xs += x_ratio;
				int rt = 0;
				int bt = 0;
				int gt = 0;
				// Box filter: sums every source pixel whose start falls in this destination cell;
				// alpha is discarded and output is opaque.
				for (int y2 = ystrt; y2 < ys >> 16; y2++) {
					int p = y2 * width;
					for (int x2 = xstrt; x2 < xs >> 16; x2++) {
						int wpixel = input[p + x2];
						rt += (wpixel >> 16) & 0xFF;
						gt += (wpixel >> 8) & 0xFF;
						bt += wpixel & 0xFF;
					}
				}
				// When upscaling a cell can cover zero source pixels, making len 0 and the
				// division throw; callers here only shrink.
				int len = ((ys >> 16) - ystrt) * ((xs >> 16) - xstrt);
				scaled[x + ymod] = 0xff << 24
						| ((rt / len) << 16 | (gt / len) << 8 | (bt / len));
			}
		}
		return Bitmap.createBitmap(scaled, dstw, dsth, Config.ARGB_8888);
	}

	/**
	 * Scales a bitmap to the screen size - keeping aspect ratio. The division
	 * parameter divides the available screen height (the longer screen side).
	 * 
	 * @param context
	 *            The context to retrieve screen data from.
	 * @param bitmap
	 *            The bitmap to scale.
	 * @param division
	 *            The divisor for the available height. 1 is normal.
	 * @return The scaled bitmap, or the original bitmap if it could not be
	 *         scaled.
	 */
	public static Bitmap scaleBitmapToScreenSize(Context context, Bitmap bitmap,
			int division) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Bitmap scaled = null;
		if (bitmap != null) {
			// Height is forced to the longer screen side so the result doesn't depend on
			// orientation.
			int height = dm.heightPixels, width = dm.widthPixels;
			if (height < width) {
				int temp = height;
				height = width;
				width = temp;
			}

			height = height / division;
			if (height > 0 && width > 0) {
				float ratio = (float) bitmap.getWidth()
						/ (float) bitmap.getHeight();
				float dmRatio = (float) width / (float) height;
				// A bitmap narrower than the screen box is fitted by height, otherwise by width.
				if (dmRatio > ratio) {
					width = (int) (height * ratio);
				} else {
					height = (int) ((float) width / ratio);
				}
				scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
		}

		// A null input, or a division big enough to make height 0, returns the input unchanged.
		return (scaled == null) ? bitmap : scaled;
	}
}
