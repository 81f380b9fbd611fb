/*
 * Every touch event goes to the ScrollTracker, which owns the scroll position, bounds and bounce.
 * The view reports its own size and the content size to the tracker, and turns each position it
 * gets back into a translation and scale on the first child. Positions arrive by two routes: the
 * tracker listener, during and at the end of a gesture, and the IndefiniteAnimator callback, which
 * queries the tracker itself. Both routes end in applyContentTransform and then in the overscroll
 * and scroll listeners. The view passes the content size to the tracker only from onMeasure, so a
 * measure pass must run before the tracker knows the content.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.IndefiniteAnimator;
import se.synenia.media.reader.utils.ScrollTracker;
import se.synenia.media.reader.utils.ViewUtils;

/**
 * Scrolls and scales its content, the first child, by drag and fling with springy overscroll.
 * The content is measured through the measure adapter, placed by the scroll tracker and drawn
 * with a scale around its top left corner.
 */
public class PrenlyScrollView extends FrameLayout {

	/**
	 * Set through setMeasureAdapter; when none is set, onMeasure falls back to measureChildView,
	 * and whatever size is written is then forced on the child as an exact spec.
	 */
	public interface MeasureAdapter {
		/**
		 * Writes the size the content shall have into outSize.
		 */
		void measureChild(PrenlyScrollView scrollView, View child, int widthMeasureSpec, int heightMeasureSpec, ViewUtils.Size outSize);
	}

	/**
	 * Receives the notifications forwarded from the tracker listener; onScroll also fires for
	 * positions produced by the animator callback.
	 */
	public interface OnScrollListener {
		void onScrollStart(ScrollTracker.ScrollPosInfo info);

		void onScroll(ScrollTracker.ScrollPosInfo info);

		void onScrollEnd(ScrollTracker.ScrollPosInfo info);

		void onScrollSpeedLimitExceededX(double velocity);

		void onScrollSpeedLimitExceededY(double velocity);
	}

	/**
	 * Each axis gets repeated onOverscroll calls while it is overscrolled and one matching End
	 * call when it comes back inside bounds or the scroll ends.
	 */
	public interface OnOverscrollListener {
		void onOverscrollX(OverscrollInfo overscrollInfo);

		void onOverscrollXEnd();

		void onOverscrollY(OverscrollInfo overscrollInfo);

		void onOverscrollYEnd();
	}

	/**
	 * Overscroll along one axis: the bounded amount shown, and the raw amount dragged past the
	 * limit during the gesture.
	 */
	public static class OverscrollInfo {
		public final double overscroll;
		public final double rawOverscroll;

		public OverscrollInfo(double overscroll, double rawOverscroll) {
			this.overscroll = overscroll;
			this.rawOverscroll = rawOverscroll;
		}
	}

	/**
	 * Where content smaller than the view rests, as fractions of the free room.
	 */
	public static class Gravity {
		public final double anchorX;
		public final double anchorY;

		/**
		 * The horizontal and vertical bits are read separately, and any value other than
		 * LEFT/RIGHT or TOP/BOTTOM, such as CENTER or no bits at all, gives 0.5; for example
		 * TOP|RIGHT gives anchors (1, 0).
		 */
		public Gravity(int gravity) {
			switch (gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) {
				case android.view.Gravity.LEFT:
					anchorX = 0;
					break;
				case android.view.Gravity.RIGHT:
					anchorX = 1;
					break;
				default:
					anchorX = 0.5;
			}
			switch (gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) {
				case android.view.Gravity.TOP:
					anchorY = 0;
					break;
				case android.view.Gravity.BOTTOM:
					anchorY = 1;
					break;
				default:
					anchorY = 0.5;
			}
		}

		/**
		 * Scales the size by the anchors, so a 200 by 100 size with CENTER gravity gives (100,
		 * 50).
		 */
		public ViewUtils.Point getAnchor(ViewUtils.Size size) {
			return new ViewUtils.Point(size.width * anchorX, size.height * anchorY);
		}
	}

	private final Gravity gravity;
	private final IndefiniteAnimator animator;
	private final ScrollTracker scrollTracker;
	/**
	 * addOnScrollListener keeps this list free of duplicates; each notification loops over a copy,
	 * so a listener may add or remove listeners from inside its callback.
	 */
	private final List<OnScrollListener> scrollListeners = new ArrayList<>();
	private OnOverscrollListener overscrollListener;
	private MeasureAdapter measureAdapter;
	/**
	 * The scale last passed to setContentScale, read by applyContentTransform; 1 means unscaled.
	 */
	private double contentScaleX = 1;
	private double contentScaleY = 1;
	/**
	 * True from the first onOverscrollX/Y sent until its matching End, so that each End fires once
	 * per overscroll.
	 */
	private boolean overscrollingX = false;
	private boolean overscrollingY = false;

	private final ScrollTracker.ScrollListener trackerListener = new ScrollTracker.ScrollListener() {
		@Override
		public void onScrollPosUpdated(ScrollTracker.ScrollPosInfo scrollPosInfo) {
			onScrollPosUpdatedInternal(scrollPosInfo);
		}

		@Override
		public void onScrollSpeedThresholdExceededX(double velocity) {
			for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
				listener.onScrollSpeedLimitExceededX(velocity);
			}
		}

		@Override
		public void onScrollSpeedThresholdExceededY(double velocity) {
			for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
				listener.onScrollSpeedLimitExceededY(velocity);
			}
		}

		@Override
		public void onScrollStart(ScrollTracker.ScrollPosInfo scrollPosInfo) {
			for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
				listener.onScrollStart(scrollPosInfo);
			}
		}

		@Override
		public void onScrollEnd(ScrollTracker.ScrollPosInfo scrollPosInfo) {
			// The order matters: any open overscroll is closed and the final position applied
			// before listeners get onScrollEnd, so they see the content where it came to rest.
			endOverscroll();
			applyContentTransform(scrollPosInfo);
			for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
				listener.onScrollEnd(scrollPosInfo);
			}
		}
	};

	public PrenlyScrollView(Context context) {
		this(context, null);
	}

	public PrenlyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PrenlyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Orientation is the ordinal of ScrollTracker.Orientation; overscroll is on unless turned
		// off, and the bounce stiffness picks the nearest of the dividers 100, 30 and 0.1.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollView);
		gravity = new Gravity(a.getInt(R.styleable.ScrollView_gravity, android.view.Gravity.CENTER));
		int orientationIndex = a.getInt(R.styleable.ScrollView_orientation, ScrollTracker.Orientation.ANY.ordinal());
		boolean overscrollX = a.getBoolean(R.styleable.ScrollView_overscrollX, true);
		boolean overscrollY = a.getBoolean(R.styleable.ScrollView_overscrollY, true);
		float stiffness = a.getFloat(R.styleable.ScrollView_bounceStiffness, 30);
		a.recycle();

		ScrollTracker.Orientation[] orientations = ScrollTracker.Orientation.values();
		// Clamps the ordinal, so a negative attribute value picks the first orientation and a
		// value that is too large picks the last, instead of throwing.
		ScrollTracker.Orientation orientation = orientations[Math.max(0, Math.min(orientationIndex, orientations.length - 1))];
		// For example 70 gives SOFT, both 30 and 64.9 give MEDIUM, and 10 gives HARD.
		ScrollTracker.BounceStiffness bounceStiffness = stiffness >= 65 ? ScrollTracker.BounceStiffness.SOFT
				: stiffness < 15 ? ScrollTracker.BounceStiffness.HARD : ScrollTracker.BounceStiffness.MEDIUM;
		// 200 dp converted to pixels; an axis whose overscroll attribute is false gets a limit of
		// 0 instead.
		int overscrollLimit = (int) ViewUtils.dpToPx(200);

		// The lambda calls getScrollTracker() because the final field is still unassigned when the
		// lambda is created; the getter reads it when the callback runs. The queried position then
		// takes the same path as the tracker's own updates.
		animator = new IndefiniteAnimator(() -> onScrollPosUpdatedInternal(getScrollTracker().queryScrollPos()));
		// The view info provider gives the tracker this view's current size on each call rather
		// than a stored copy.
		scrollTracker = new ScrollTracker(orientation, overscrollX ? overscrollLimit : 0, overscrollY ? overscrollLimit : 0,
				gravity.anchorX, gravity.anchorY, bounceStiffness, animator, new ScrollTracker.ViewInfoProvider() {
					@Override
					public View getView() {
						return PrenlyScrollView.this;
					}

					@Override
					public ViewUtils.Size getViewSize() {
						return ViewUtils.getSize(PrenlyScrollView.this);
					}
				});
		scrollTracker.setScrollListener(trackerListener);
		// Content that the translation moves outside the view is clipped to the view's bounds.
		setClipChildren(true);
	}

	/**
	 * The default measurement: the content measured with this view's own specs.
	 */
	public static void measureChildView(PrenlyScrollView scrollView, View child, int widthMeasureSpec, int heightMeasureSpec, ViewUtils.Size outSize) {
		scrollView.measureChild(child, widthMeasureSpec, heightMeasureSpec);
		outSize.set(child.getMeasuredWidth(), child.getMeasuredHeight());
	}

	/**
	 * A public override of the protected ViewGroup method, so measure adapters in other classes
	 * can measure the child with this view's specs and padding.
	 */
	@Override
	public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view takes its size from its own specs alone; the content never enlarges it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		View child = getContent();
		if (child == null) {
			return;
		}
		ViewUtils.Size size = new ViewUtils.Size();
		if (measureAdapter != null) {
			measureAdapter.measureChild(this, child, widthMeasureSpec, heightMeasureSpec, size);
		} else {
			measureChildView(this, child, widthMeasureSpec, heightMeasureSpec, size);
		}
		// Re-measures the child at exactly the chosen size, so the measured size that layout and
		// applyContentTransform use matches what the tracker is told.
		child.measure(MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY));
		// This is the unscaled size; the scale reaches the tracker separately, through
		// setContentScale.
		scrollTracker.setContentSize(size.width, size.height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View child = getContent();
		if (child == null) {
			return;
		}
		// The child always sits at the origin and moves only through translation, so a new scroll
		// position needs no new layout.
		child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		// Reapplied because a change in the view or content size shifts the gravity offset.
		applyContentTransform(scrollTracker.queryScrollPos());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker's result decides whether the event counts as consumed.
		return scrollTracker.onTouchEvent(event);
	}

	private View getContent() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private void onScrollPosUpdatedInternal(ScrollTracker.ScrollPosInfo info) {
		applyContentTransform(info);
		// Overscroll callbacks need a listener and an overscroll mode other than NEVER; otherwise
		// the flags are left as they are.
		if (overscrollListener != null && getOverScrollMode() != OVER_SCROLL_NEVER) {
			if (info.hasOverscrolledX()) {
				overscrollingX = true;
				overscrollListener.onOverscrollX(new OverscrollInfo(info.getOverscroll().x, info.getRawOverscroll().x));
			} else if (overscrollingX) {
				overscrollingX = false;
				overscrollListener.onOverscrollXEnd();
			}
			if (info.hasOverscrolledY()) {
				overscrollingY = true;
				overscrollListener.onOverscrollY(new OverscrollInfo(info.getOverscroll().y, info.getRawOverscroll().y));
			} else if (overscrollingY) {
				overscrollingY = false;
				overscrollListener.onOverscrollYEnd();
			}
		}
		// Runs on every update, whether or not the overscroll callbacks ran.
		for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
			listener.onScroll(info);
		}
	}

	private void endOverscroll() {
		if (overscrollListener == null) {
			return;
		}
		// Closes each open overscroll without checking the overscroll mode.
		if (overscrollingX) {
			overscrollingX = false;
			overscrollListener.onOverscrollXEnd();
		}
		if (overscrollingY) {
			overscrollingY = false;
			overscrollListener.onOverscrollYEnd();
		}
	}

	/**
	 * Places the content: its left edge is the gravity share of the free room plus the scroll
	 * position, as the scroll tracker counts it.
	 */
	private void applyContentTransform(ScrollTracker.ScrollPosInfo info) {
		View child = getContent();
		if (child == null) {
			return;
		}
		ViewUtils.Point pos = info.getScrollPos();
		// Example: width 1000, child 800, scale 1 and CENTER gravity give 0.5 × 200 = 100 plus
		// pos.x; at scale 2 the scaled width is 1600, giving 0.5 × (−600) = −300 plus pos.x.
		double left = gravity.anchorX * (getWidth() - child.getMeasuredWidth() * contentScaleX) + pos.x;
		double top = gravity.anchorY * (getHeight() - child.getMeasuredHeight() * contentScaleY) + pos.y;
		// The pivot sits at the top left corner, so the scaled child grows right and down and the
		// translation moves that corner.
		child.setPivotX(0);
		child.setPivotY(0);
		child.setScaleX((float) contentScaleX);
		child.setScaleY((float) contentScaleY);
		child.setTranslationX((float) left);
		child.setTranslationY((float) top);
	}

	public ScrollTracker getScrollTracker() {
		return scrollTracker;
	}

	public IndefiniteAnimator getAnimator() {
		return animator;
	}

	public Gravity getGravity() {
		return gravity;
	}

	public boolean isDragging() {
		return scrollTracker.isDragging();
	}

	public RectF getScrollBounds() {
		return scrollTracker.getScrollBounds();
	}

	public ViewUtils.Point getScrollPos() {
		return scrollTracker.queryScrollPos().getScrollPos();
	}

	public void setScrollPos(double x, double y) {
		scrollTracker.setScrollPos(x, y);
	}

	/**
	 * Scales the content around the origin (in this view's coordinates), keeping the point under
	 * it in place.
	 */
	public void setContentScale(double scaleX, double scaleY, double originX, double originY) {
		// Stored here because applyContentTransform reads these fields and not the tracker.
		contentScaleX = scaleX;
		contentScaleY = scaleY;
		scrollTracker.setContentScale(scaleX, scaleY, originX, originY);
	}

	/**
	 * The scroll position, within bounds, that the content would have after scaling around the
	 * origin.
	 */
	public ViewUtils.Point getStableScrollPosAfterScale(double scaleX, double scaleY, double originX, double originY) {
		// This method leaves the view's own scale fields and the content transform untouched.
		return scrollTracker.queryStableScrollPosAfterScale(scaleX, scaleY, originX, originY).getScrollPos();
	}

	public void setMeasureAdapter(MeasureAdapter measureAdapter) {
		// Passing null restores the default measureChildView; requestLayout makes the next measure
		// pass use the new adapter.
		this.measureAdapter = measureAdapter;
		requestLayout();
	}

	public void addOnScrollListener(OnScrollListener listener) {
		// A listener already in the list, compared by equals, is not added a second time.
		if (!scrollListeners.contains(listener)) {
			scrollListeners.add(listener);
		}
	}

	public void removeOnScrollListener(OnScrollListener listener) {
		// Removing a listener that is not in the list does nothing.
		scrollListeners.remove(listener);
	}

	public void setOnOverscrollListener(OnOverscrollListener listener) {
		// Only one overscroll listener is kept: a new one replaces the old, and null stops
		// overscroll callbacks.
		overscrollListener = listener;
	}
}
