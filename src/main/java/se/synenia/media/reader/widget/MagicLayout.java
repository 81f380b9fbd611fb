/*
 * Measures and places children from the expressions in their MagicLayoutParams. onMeasure sizes
 * the layout itself, optionally from an aspect ratio, then measures each visible child through its
 * params' measure evaluator in dependency order. onLayout walks the same order and places each
 * child with the layout evaluator, reading the bounds of siblings already placed in that pass.
 * Flags recording an unspecified measure mode pass from onMeasure to measureMagicChild, and the
 * dependencies cached in the params are dropped whenever a child is added or removed.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher;
import se.synenia.media.reader.utils.ViewUtils;

/**
 * A layout whose children are sized and placed by the expressions of their MagicLayoutParams:
 * sizes and margins relative to other views, alignment of a point of the child with a point of a
 * target ("self.center with parent.center + 10dp"), placement beside siblings, or a rectangle
 * relative to another view. Children are laid out after the siblings they depend on.
 */
public class MagicLayout extends ViewGroup {

	public enum Anchor {
		START,
		CENTER,
		END
	}

	/**
	 * A point along one axis of a view: its start, center or end, offset by offset. A null view
	 * means offset is the start and size the end of the range.
	 */
	public static class AnchorPoint {
		public Anchor anchor = Anchor.START;
		public View view;
		public int offset;
		public int size;

		public void set(Anchor anchor, View view, int offset, int size) {
			this.anchor = anchor;
			this.view = view;
			this.offset = offset;
			this.size = size;
		}

		/**
		 * Picks the start, center or end of a range; the center rounds down, so 10 to 25 gives 17.
		 */
		int along(int start, int end) {
			switch (anchor) {
				case END:
					return end;
				case CENTER:
					return (start + end) / 2;
				default:
					return start;
			}
		}
	}

	/**
	 * Aligns the self point of a child with the target point, plus offset, along one axis.
	 */
	public static class RelativeAnchor {
		public final AnchorPoint self = new AnchorPoint();
		public final AnchorPoint target = new AnchorPoint();
		public int offset;

		/**
		 * Aligns the child's start with the parent's start, so resolve gives 0.
		 */
		public void setFallback(ViewGroup parent, View child, int parentSize, int childSize) {
			self.set(Anchor.START, child, 0, childSize);
			target.set(Anchor.START, parent, 0, parentSize);
			offset = 0;
		}

		/**
		 * The start of the child along the axis, in the coordinates of layout.
		 */
		public int resolve(MagicLayout layout, boolean horizontal) {
			int targetPos;
			if (target.view == null) {
				targetPos = target.along(target.offset, target.size);
			} else {
				int start = layout.positionOf(target.view, horizontal) + target.offset;
				targetPos = target.along(start, start + target.size);
			}
			int selfPos = self.along(0, self.size);
			// With target at 40, offset 5, size 100 and CENTER: start 45, targetPos 95. A CENTER
			// self of size 30 gives selfPos 15, so an offset of 10 yields 95 - 15 + 10 = 90.
			return targetPos - selfPos + offset;
		}
	}

	private final float aspect;
	private final int slaveDimension;
	private TouchEventDispatcher touchEventDispatcher;
	/**
	 * Set in onMeasure when the matching spec is UNSPECIFIED; measureMagicChild then gives
	 * wrapping children an unbounded spec on that axis.
	 */
	private boolean unspecifiedWidth;
	private boolean unspecifiedHeight;

	public MagicLayout(Context context) {
		this(context, null);
	}

	public MagicLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MagicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// An aspect above 0 makes the slave dimension (1 = height, 2 = width) follow the other one.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MagicLayout);
		aspect = a.getFloat(R.styleable.MagicLayout_layout_aspect, 0);
		slaveDimension = a.getInt(R.styleable.MagicLayout_slave_dimension, 0);
		a.recycle();
	}

	public void setTouchEventDispatcher(TouchEventDispatcher touchEventDispatcher) {
		this.touchEventDispatcher = touchEventDispatcher;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchEventDispatcher != null) {
			// The dispatcher sees the event first; if it does not consume it, normal dispatch to
			// the children still runs.
			return touchEventDispatcher.dispatchTouchEvent(this, event) || super.dispatchTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The children in layout order: every child comes after the siblings it depends on. Children
	 * in a dependency cycle keep their order.
	 */
	public List<View> getOrderedChildren() {
		List<View> remaining = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++) {
			remaining.add(getChildAt(i));
		}
		List<View> ordered = new ArrayList<>();
		while (!remaining.isEmpty()) {
			boolean progressed = false;
			// Each round takes the first remaining child that depends on no other remaining child.
			// If A depends on B and B on nothing, round one takes B and round two A, giving B, A.
			for (int i = 0; i < remaining.size(); i++) {
				View child = remaining.get(i);
				if (!dependsOnAny(child, remaining)) {
					ordered.add(child);
					remaining.remove(i);
					progressed = true;
					break;
				}
			}
			if (!progressed) {
				ordered.addAll(remaining);
				remaining.clear();
			}
		}
		return ordered;
	}

	private boolean dependsOnAny(View child, List<View> others) {
		// Children with other params have no dependencies and can go first.
		if (!(child.getLayoutParams() instanceof MagicLayoutParams)) {
			return false;
		}
		MagicLayoutParams params = (MagicLayoutParams) child.getLayoutParams();
		for (View other : others) {
			if (other != child && params.hasDependencyOn(other)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Start of view along the axis in this layout's coordinates; this layout itself is at 0.
	 */
	int positionOf(View view, boolean horizontal) {
		if (view == this) {
			return 0;
		}
		// A direct child's left or top is only current after it was laid out in this pass, which
		// is why children follow their dependencies; other views are compared by window location.
		if (view.getParent() == this) {
			return horizontal ? view.getLeft() : view.getTop();
		}
		int[] own = new int[2];
		int[] other = new int[2];
		getLocationInWindow(own);
		view.getLocationInWindow(other);
		return horizontal ? other[0] - own[0] : other[1] - own[1];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Width 300 and aspect 1.5 give height 200; with slaveDimension 2, height 200 gives width
		// 300.
		if (aspect > 0) {
			if (slaveDimension == 2) {
				width = (int) (height * aspect);
			} else {
				height = (int) (width / aspect);
			}
		}
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = Math.max(width, getSuggestedMinimumWidth());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = Math.max(height, getSuggestedMinimumHeight());
		}
		setMeasuredDimension(width, height);
		// Read by measureMagicChild for each child measured below.
		unspecifiedWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		unspecifiedHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;

		for (View child : getOrderedChildren()) {
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureMagicChild(child, width, height);
		}
		// Measured without a limit, the layout wraps its children, each placed after the sibling
		// it is beside or below.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				|| MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// An unbounded axis grows to the farthest end of any chain of beside or below
			// siblings, never shrinking below the size set above.
			setMeasuredDimension(
					MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Math.max(width, wrapSize(true)) : width,
					MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Math.max(height, wrapSize(false)) : height);
		}
	}

	private int wrapSize(boolean horizontal) {
		int size = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// The child count used as depth bounds the recursion, so a cycle of references ends.
			size = Math.max(size, wrapEnd(getChildAt(i), horizontal, getChildCount()));
		}
		return size;
	}

	/**
	 * End of the chain the child closes along the axis: if C is below B and B below A, with
	 * heights 30, 20 and 10, C ends at 60. A GONE child adds nothing but passes on the end of the
	 * view before it.
	 */
	private int wrapEnd(View child, boolean horizontal, int depth) {
		if (depth < 0 || !(child.getLayoutParams() instanceof MagicLayoutParams)) {
			return 0;
		}
		MagicLayoutParams params = (MagicLayoutParams) child.getLayoutParams();
		View before = horizontal ? (params.isToRightOfView() ? findSibling(params.getToRightOfId()) : null)
				: (params.isBelowView() ? findSibling(params.getBelowId()) : null);
		int start = before == null ? 0 : wrapEnd(before, horizontal, depth - 1);
		if (child.getVisibility() == GONE) {
			return start;
		}
		return start + (horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight());
	}

	private void measureMagicChild(View child, int width, int height) {
		MagicLayoutParams params = (MagicLayoutParams) child.getLayoutParams();
		// Resolves the params' references to other views before any evaluator reads them.
		params.initDependencies(this, child);
		MagicLayoutParams.AttributeEvaluator evaluator = params.getMeasureEvaluator();

		// The text size is set before measuring, so the measurement uses it.
		if (params.hasTextSize() && child instanceof TextView) {
			float textSize = evaluator.getTextSize(this, child, ((TextView) child).getTextSize());
			((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		int left = evaluator.getLeftMargin(this, child, width);
		int right = evaluator.getRightMargin(this, child, width);
		int top = evaluator.getTopMargin(this, child, height);
		int bottom = evaluator.getBottomMargin(this, child, height);
		// Clamped at zero: width 100 with margins 60 and 60 leaves 0, not -20.
		int availableWidth = Math.max(0, width - left - right);
		int availableHeight = Math.max(0, height - top - bottom);

		if (params.isRelativeToView()) {
			View relativeTo = params.getRelativeToView();
			RectF rect = params.getRelativeRect();
			// Fractions of the other view's measured size, which exists because that view comes
			// earlier in the order: a rect 0.5 wide of a 200 px view gives 100.
			int w = Math.round(rect.width() * relativeTo.getMeasuredWidth());
			int h = Math.round(rect.height() * relativeTo.getMeasuredHeight());
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
			return;
		}

		int widthSpec = childSpec(params.width, availableWidth, params.hasExpandingWidth());
		int heightSpec = childSpec(params.height, availableHeight, params.hasExpandingHeight());
		// On an unbounded axis the layout size may be 0, and AT_MOST 0 would squeeze a wrapping
		// child to nothing.
		if (unspecifiedWidth && MeasureSpec.getMode(widthSpec) == MeasureSpec.AT_MOST) {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		if (unspecifiedHeight && MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		if (params.hasAppLayoutWidth() || params.hasAppLayoutHeight()) {
			// The first measure gives the child its natural size, used for a dimension without an
			// app size and in place while getLayoutSize is evaluated; the result is then forced
			// exactly.
			child.measure(widthSpec, heightSpec);
			ViewUtils.Size size = evaluator.getLayoutSize(this, child, availableWidth, availableHeight);
			int w = params.hasAppLayoutWidth() ? (int) size.width : child.getMeasuredWidth();
			int h = params.hasAppLayoutHeight() ? (int) size.height : child.getMeasuredHeight();
			widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY);
			heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY);
		}
		child.measure(widthSpec, heightSpec);

		int maxWidth = evaluator.getLayoutMaxWidth(this, child);
		int maxHeight = evaluator.getLayoutMaxHeight(this, child);
		int measuredWidth = child.getMeasuredWidth();
		int measuredHeight = child.getMeasuredHeight();
		// Measured 400 by 200 with max 300 by 300 gives 300 by 200; with a fixed aspect ratio the
		// scale is min(0.75, 1) = 0.75, so 300 by 150.
		if (measuredWidth > maxWidth || measuredHeight > maxHeight) {
			int w = Math.min(measuredWidth, maxWidth);
			int h = Math.min(measuredHeight, maxHeight);
			if (params.hasFixedAspectRatio() && measuredWidth > 0 && measuredHeight > 0) {
				double scale = Math.min((double) w / measuredWidth, (double) h / measuredHeight);
				w = (int) (measuredWidth * scale);
				h = (int) (measuredHeight * scale);
			}
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * Expanding or MATCH_PARENT fills the space left by the margins, a non-negative size is taken
	 * exactly, and anything else, such as WRAP_CONTENT, may use up to the available space.
	 */
	private static int childSpec(int layoutSize, int available, boolean expanding) {
		if (expanding || layoutSize == LayoutParams.MATCH_PARENT) {
			return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
		}
		if (layoutSize >= 0) {
			return MeasureSpec.makeMeasureSpec(layoutSize, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Same order as measuring, so siblings are placed before the children that read their
		// bounds.
		for (View child : getOrderedChildren()) {
			if (child.getVisibility() == GONE) {
				continue;
			}
			layoutMagicChild(child, width, height);
		}
	}

	private void layoutMagicChild(View child, int width, int height) {
		MagicLayoutParams params = (MagicLayoutParams) child.getLayoutParams();
		// The layout evaluator is separate from the one used while measuring.
		MagicLayoutParams.AttributeEvaluator evaluator = params.getLayoutEvaluator();
		int childWidth = child.getMeasuredWidth();
		int childHeight = child.getMeasuredHeight();

		if (params.isRelativeToView()) {
			View relativeTo = params.getRelativeToView();
			RectF rect = params.getRelativeRect();
			// Placed at fractions of the other view's laid-out bounds: left 0.25 of a 200 px view
			// at x 40 gives 90; the size comes from measuring.
			int x = positionOf(relativeTo, true) + Math.round(rect.left * relativeTo.getWidth());
			int y = positionOf(relativeTo, false) + Math.round(rect.top * relativeTo.getHeight());
			child.layout(x, y, x + childWidth, y + childHeight);
			return;
		}

		int leftMargin = evaluator.getLeftMargin(this, child, width);
		int rightMargin = evaluator.getRightMargin(this, child, width);
		int topMargin = evaluator.getTopMargin(this, child, height);
		int bottomMargin = evaluator.getBottomMargin(this, child, height);

		// Horizontal: the region between the views the child is beside, or the whole layout.
		int regionLeft = 0;
		int regionRight = width;
		// Siblings are found by id; when none matches, the region keeps the layout's edge.
		if (params.isToRightOfView()) {
			View v = findSibling(params.getToRightOfId());
			if (v != null) {
				regionLeft = v.getRight();
			}
		}
		if (params.isToLeftOfView()) {
			View v = findSibling(params.getToLeftOfId());
			if (v != null) {
				regionRight = v.getLeft();
			}
		}
		int regionTop = 0;
		int regionBottom = height;
		if (params.isBelowView()) {
			View v = findSibling(params.getBelowId());
			if (v != null) {
				regionTop = v.getBottom();
			}
		}
		if (params.isAboveView()) {
			View v = findSibling(params.getAboveId());
			if (v != null) {
				regionBottom = v.getTop();
			}
		}

		int x;
		// Horizontal precedence: an align expression, then centering in the region, then the right
		// edge, else the left edge; right and left together give left.
		if (params.shouldAlignX()) {
			x = evaluator.getAlignX(this, child, width, childWidth).resolve(this, true) + leftMargin - rightMargin;
		} else if (params.getAlignParentHorizontalCenter()) {
			// Region 0 to 300 and a 100 px child give 100, then shifted by leftMargin minus
			// rightMargin.
			x = (regionLeft + regionRight - childWidth) / 2 + leftMargin - rightMargin;
		} else if (params.shouldAlignRight() && !params.shouldAlignLeft()) {
			x = regionRight - rightMargin - childWidth;
		} else {
			x = regionLeft + leftMargin;
		}

		int y;
		if (params.shouldAlignY()) {
			y = evaluator.getAlignY(this, child, height, childHeight).resolve(this, false) + topMargin - bottomMargin;
		} else if (params.getAlignParentVerticalCenter()) {
			y = (regionTop + regionBottom - childHeight) / 2 + topMargin - bottomMargin;
		} else if (params.shouldAlignBottom() && !params.shouldAlignTop()) {
			y = regionBottom - bottomMargin - childHeight;
		} else {
			y = regionTop + topMargin;
		}

		// Keeps the child inside the layout: width 300, child 100 and x 250 give 200; a child
		// wider than the layout sits at 0.
		if (params.isConstrainedByParent()) {
			x = Math.max(0, Math.min(x, width - childWidth));
			y = Math.max(0, Math.min(y, height - childHeight));
		}
		child.layout(x, y, x + childWidth, y + childHeight);
	}

	/**
	 * Returns the first child with the id, or null.
	 */
	private View findSibling(int id) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getId() == id) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Cached references in every child's params are dropped, since an added or removed view
		// may change what an id resolves to.
		invalidateAllDependencies();
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		invalidateAllDependencies();
	}

	private void invalidateAllDependencies() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getLayoutParams() instanceof MagicLayoutParams) {
				((MagicLayoutParams) getChildAt(i).getLayoutParams()).invalidateDependencies();
			}
		}
	}

	@Override
	public MagicLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MagicLayoutParams(getContext(), attrs);
	}

	@Override
	protected MagicLayoutParams generateDefaultLayoutParams() {
		return new MagicLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected MagicLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MagicLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Rejecting other params makes ViewGroup convert them through generateLayoutParams, so the
		// unconditional casts in measuring and layout hold.
		return p instanceof MagicLayoutParams;
	}
}
