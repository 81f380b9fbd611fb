/*
 * Adds pinch zooming to a scroll view: a ZoomTracker built from the parent's scroll tracker and
 * animator receives every touch event and keeps the zoom state. The tracker reports changes
 * through a Callback that applies content scale and scroll position to this view and forwards the
 * scale to an optional OnZoomListener. A StateAdapter lets the tracker create states that carry
 * the scroll position alongside the scale bounds, blend two such states, and clamp one to a stable
 * state. animateTo and setZoomScale run a timed value on the shared animator that feeds blended
 * states back into the tracker.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Objects;

import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.IndefiniteAnimator;
import se.synenia.media.reader.utils.MathUtils;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.utils.ZoomTracker;

/**
 * A scroll view whose content can be zoomed.
 */
public class ZoomView extends PrenlyScrollView {

	/** Callback interface to react to ZoomView element scale changes. */
	public interface OnZoomListener {
		void onZoomStart(double scale);
		void onZoom(double scale);
		void onZoomEnd(double scale);
	}

	/**
	 * Zoom state extended with a scroll position; the tracker only ever receives this subclass,
	 * which is why the casts below hold.
	 */
	public static class State extends ZoomTracker.State {

		public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
			@Override
			public State createFromParcel(Parcel in) {
				return new State(in);
			}

			@Override
			public State[] newArray(int size) {
				return new State[size];
			}
		};

		public final double scrollX;
		public final double scrollY;

		public State(double minScale, double startScale, double maxScale, double overzoomMaxScale, double scale, double scrollX, double scrollY) {
			super(minScale, startScale, maxScale, overzoomMaxScale, scale);
			this.scrollX = scrollX;
			this.scrollY = scrollY;
		}

		public State(double minScale, double startScale, double maxScale, double overzoomMaxScale, double scale, ViewUtils.Point scrollPos) {
			this(minScale, startScale, maxScale, overzoomMaxScale, scale, scrollPos.x, scrollPos.y);
		}

		/**
		 * Reads the superclass fields first, then scrollX and scrollY, the same order
		 * writeToParcel writes them, so the two must change together.
		 */
		public State(Parcel in) {
			super(in);
			scrollX = in.readDouble();
			scrollY = in.readDouble();
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			if (!super.equals(o)) return false;
			State state = (State) o;
			// Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike
			// ==, which keeps equals consistent with hashCode.
			return Double.compare(state.scrollX, scrollX) == 0 && Double.compare(state.scrollY, scrollY) == 0;
		}

		@Override
		public int hashCode() {
			return Objects.hash(super.hashCode(), scrollX, scrollY);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeDouble(scrollX);
			dest.writeDouble(scrollY);
		}
	}

	/** Unique identification string used to identify the {@see ZoomView.State} animation value. */
	public static final String STATE_ANIMATION = "ZoomView.State";

	/**
	 * Null when no listener is set; each notification checks before calling it.
	 */
	private OnZoomListener onZoomListener;
	private ZoomTracker zoomTracker;

	public ZoomView(Context context) throws ZoomTracker.InvalidArgumentException {
		this(context, null);
	}

	public ZoomView(Context context, AttributeSet attrs) throws ZoomTracker.InvalidArgumentException {
		this(context, attrs, 0);
	}

	public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) throws ZoomTracker.InvalidArgumentException {
		super(context, attrs, defStyleAttr);
        // Defaults when the attributes are absent: zoom range 1 to 8, overzoom range 1 to 8.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZoomView);
		float minZoomScale = a.getFloat(R.styleable.ZoomView_minZoomScale, 1.0f);
		float maxZoomScale = a.getFloat(R.styleable.ZoomView_maxZoomScale, 8.0f);
		float minOverzoomFactor = a.getFloat(R.styleable.ZoomView_overzoomMinScale, 1.0f);
		float maxOverzoomFactor = a.getFloat(R.styleable.ZoomView_overzoomMaxScale, 8.0f);
        a.recycle();

		// The bounds are passed positionally as overzoom minimum, zoom minimum, zoom maximum,
		// overzoom maximum, the same order in which State is built in makeInterpolatedState and
		// setZoomScale.
		zoomTracker = new ZoomTracker(getScrollTracker(), minOverzoomFactor, minZoomScale, maxZoomScale, maxOverzoomFactor, getAnimator(), new ZoomTracker.Callback() {
			@Override
			public void onSetState(ZoomTracker.State state) {
				// Applies the scale using the target scroll coordinates in the two slots where
				// setCurrentState passes the anchor point, then moves to that scroll position.
				State zoomState = (State) state;
				setContentScale(zoomState.scale, zoomState.scale, zoomState.scrollX, zoomState.scrollY);
				setScrollPos(zoomState.scrollX, zoomState.scrollY);
			}

			@Override
			public void onZoom(double scale, double factorX, double factorY) {
				// factorX and factorY go into the same slots of setContentScale; start, zoom and
				// end apply the scale identically and differ only in which listener method they
				// call.
				setContentScale(scale, scale, factorX, factorY);

				if (onZoomListener != null) {
					onZoomListener.onZoom(scale);
				}
			}

			@Override
			public void onZoomEnd(double scale, double factorX, double factorY) {
				setContentScale(scale, scale, factorX, factorY);

				if (onZoomListener != null) {
					onZoomListener.onZoomEnd(scale);
				}
			}

			@Override
			public void onZoomStart(double scale, double factorX, double factorY) {
				setContentScale(scale, scale, factorX, factorY);

				if (onZoomListener != null) {
					onZoomListener.onZoomStart(scale);
				}
			}
		});

		zoomTracker.setStateAdapter(new ZoomTracker.StateAdapter() {
			@Override
			public ZoomTracker.State makeCurrentState(double minScale, double startScale, double maxScale, double overzoomMaxScale, double scale) {
				// Snapshots the live scroll position together with the bounds and scale handed in
				// by the tracker.
				return new State(minScale, startScale, maxScale, overzoomMaxScale, scale, getScrollPos());
			}

			@Override
			public ZoomTracker.State makeInterpolatedState(ZoomTracker.State state1, ZoomTracker.State state2, double factor) {
				State state1Cast = (State) state1;
				State state2Cast = (State) state2;
				// Every field is blended independently with the same factor, including the bounds,
				// so an animation can also move the zoom limits.
				double minScale = MathUtils.lerp(state1Cast.minScale, state2Cast.minScale, factor);
				double maxScale = MathUtils.lerp(state1Cast.maxScale, state2Cast.maxScale, factor);
				double farMinScale = MathUtils.lerp(state1Cast.farMinScale, state2Cast.farMinScale, factor);
				double farMaxScale = MathUtils.lerp(state1Cast.farMaxScale, state2Cast.farMaxScale, factor);
				double scale = MathUtils.lerp(state1Cast.scale, state2Cast.scale, factor);
				double scrollX = MathUtils.lerp(state1Cast.scrollX, state2Cast.scrollX, factor);
				double scrollY = MathUtils.lerp(state1Cast.scrollY, state2Cast.scrollY, factor);
				// The result is built with the outer minimum first, matching the order in which
				// the fields were read from the inputs.
				return new State(farMinScale, minScale, maxScale, farMaxScale, scale, scrollX, scrollY);
			}

			@Override
			public ZoomTracker.State makeStableState(double minScale, double startScale, double maxScale, double overzoomMaxScale, double scale) {
				// Clamps into the start-to-max range, e.g. with bounds 1 and 8 a scale of 12
				// becomes 8 and 0.5 becomes 1; the scroll position is then computed for that
				// clamped scale about the view pivot.
				scale = Math.min(Math.max(scale, startScale), maxScale);
				ViewUtils.Point stableScrollPos = getStableScrollPosAfterScale(scale, scale, getPivotX(), getPivotY());
				return new State(minScale, startScale, maxScale, overzoomMaxScale, scale, stableScrollPos);
			}
		});
	}

	/**
	 * Animate to a specific target state with a given duration.
	 * @param targetState State to animate to.
	 * @param durationSeconds Duration of the animation.
	 */
	public synchronized void animateTo(State targetState, double durationSeconds) {
		IndefiniteAnimator animator = getAnimator();
		// Stops any running animation first, so the captured current state is not still changing
		// while the new animation starts from it.
		animator.stopAnimation();
		State currentState = getCurrentState();

		// Equality covers bounds, scale and scroll, so an identical target neither animates nor
		// calls onZoomEnd.
		if (currentState.equals(targetState)) {
			return; // No transition.
		}

		// Forced animation and disabled overscroll stay in effect until end() restores both.
		zoomTracker.setForcedAnimation(true);
		setOverscrollEnabled(false);
		// Selects the animation values that are not zoom state values.
		animator.purgeValues(value -> {
			String name = value.getName();
			return !name.equals("ZoomTracker.State") && !name.equals(STATE_ANIMATION);
		});
		// The value runs from 0 to 1 over durationSeconds; each update blends from the state
		// captured above, so the start point is fixed even if the view moves during the animation.
		animator.appendAnimation(c -> c.add(new IndefiniteAnimator.InterpolatedValue(STATE_ANIMATION, 0, 1, durationSeconds) {
			@Override
			public void onValueUpdated(double interpolatedTime) {
				zoomTracker.setInterpolatedState(currentState, targetState, interpolatedTime);
			}

			@Override
			public void end() {
				// Only onZoomEnd is reported for a programmatic animation, with the scale reached
				// at the end, because start() does nothing.
				setOverscrollEnabled(true);
				zoomTracker.setForcedAnimation(false);

				if (onZoomListener != null) {
					onZoomListener.onZoomEnd(getZoomScale());
				}
			}

			@Override
			public void start() {
			}
		}));
	}

	public ViewUtils.Point getAnchorPoint() {
		// Anchor derived from the view's gravity applied to its current size.
		return getGravity().getAnchor(ViewUtils.getSize(this));
	}

	public State getClosestStableState() {
		return (State) zoomTracker.getClosestStableState();
	}

	public State getCurrentState() {
		return (State) zoomTracker.getCurrentState();
	}

	public double getZoomScale() {
		return zoomTracker.getCurrentState().scale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is handed to the tracker and performClick runs on each of them; returning
		// true consumes the whole gesture stream.
		zoomTracker.onTouchEvent(event);
		performClick();
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public void setCurrentState(State state) {
		// Replaces the tracker's state, then applies it immediately without animation, pivoting on
		// the gravity anchor rather than on the scroll coordinates as onSetState does.
		zoomTracker.setCurrentState(state);
		ViewUtils.Point anchorPoint = getAnchorPoint();
		setContentScale(state.scale, state.scale, anchorPoint.x, anchorPoint.y);
		setScrollPos(state.scrollX, state.scrollY);
	}

	/**
	 * Set a callback to respond to ZoomView state changes.
	 * @param onZoomListener Callback to be registered.
	 */
	public void setOnZoomListener(OnZoomListener onZoomListener) {
		this.onZoomListener = onZoomListener;
	}

	/**
	 * Enable or disable overscroll behavior.
	 * @param enabled True iff. overscroll is enabled.
	 */
	public void setOverscrollEnabled(boolean enabled) {
		setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}

	/**
	 * Animate to the given zoom scale and scroll position.
	 * @param scale New scale to set.
	 * @param focusPoint Scroll position to animate to.
	 */
	public void setZoomScale(double scale, ViewUtils.Point focusPoint) {
		// Keeps the current bounds, so only scale and scroll change; focusPoint becomes the target
		// scroll position and the animation lasts 0.3 seconds.
		State currentState = getCurrentState();
		double farMinScale = currentState.farMinScale;
		double minScale = currentState.minScale;
		double maxScale = currentState.maxScale;
		double farMaxScale = currentState.farMaxScale;

		State targetState = new State(farMinScale, minScale, maxScale, farMaxScale, scale, focusPoint);
		animateTo(targetState, 0.3);
	}
}
