/*
 * Pinch listener that applies each scale step to an ImageViewTouch once scaleStarted is set and
 * the view's f0 is true.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	public boolean scaleStarted = false;
	public final ImageViewTouch view;

	public ZoomScaleListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		float span = detector.getCurrentSpan() - detector.getPreviousSpan();
		ImageViewTouch view = this.view;
		float scale = view.getScale();
		float targetScale = detector.getScaleFactor() * scale;
		if (view.f0) {
			boolean started = this.scaleStarted;
			if (started && span != 0.0f) {
				view.e = true;
				// The target is the current scale times the detector's factor, kept between 0.1
				// below minScale and maxScale; for scale 2.0 and factor 1.1 the target is 2.2, and
				// with minScale 1.0 the floor is 0.9.
				view.j(Math.min(view.getMaxScale(), Math.max(targetScale, view.getMinScale() - 0.1f)), detector.getFocusX(),
						detector.getFocusY());
				view.invalidate();
				return true;
			}
			// The first scale event only arms the listener so the initial span jump does not zoom.
			if (!started) {
				this.scaleStarted = true;
			}
		}
		// Returning true in every path tells the detector the event was consumed, so it measures
		// the next factor from this event.
		return true;
	}
}
