/*
 * Layout parameters for MagicLayout children: besides the usual margins, they read string
 * expressions for margins, sizes, maximum sizes, text size and X/Y alignment, plus flags for
 * parent alignment, size policies and neighbour ids. An AttributeEvaluator turns those expressions
 * into pixel values through a PropertyResolver, which decides whether referenced views report
 * laid-out or measured sizes. Size expressions go through evalSize and evalFrac (fractions,
 * percents, px, dp, sp, ratios, or 'fraction of reference'). Alignment expressions go through
 * splitAlignXYExpression, evalSelfPos and evalTargetPos into one RelativeAnchor per axis.
 * initDependencies replays the same parsing with zero sizes to collect the sibling views each
 * child refers to, and caches that until invalidateDependencies is called. Results are kept in
 * shared mutable objects (layoutSize, the two anchors, mVisibleBounds) that later evaluations
 * write into.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.widget.MagicLayout.RelativeAnchor;

import static se.synenia.media.reader.widget.MagicLayout.Anchor.CENTER;
import static se.synenia.media.reader.widget.MagicLayout.Anchor.END;
import static se.synenia.media.reader.widget.MagicLayout.Anchor.START;

public class MagicLayoutParams extends ViewGroup.MarginLayoutParams {

	public static final String TAG = MagicLayoutParams.class.getSimpleName();

	/**
	 * Reads View.getWidth/getHeight and positions, that is, values from the last layout pass. It
	 * backs layoutEvaluator and every dependency scan.
	 */
	static final PropertyResolver  layoutResolver  = new PropertyResolver();

	/**
	 * Same as layoutResolver except that width and height come from the last measure pass. Left,
	 * top, right, bottom and text size are still read from the view as laid out.
	 */
	static final PropertyResolver measureResolver = new PropertyResolver() {
		@Override public double getWidth(View v) {
			return v.getMeasuredWidth();
		}
		@Override public double getHeight(View v) {
			return v.getMeasuredHeight();
		}
	};

	/**
	 * Supplies the value for the reference after the keyword 'of'. evalSize passes it the trimmed
	 * text that follows 'of' and scales the result by the fraction before it.
	 */
	public interface ReferenceEvaluator {
		double evaluate(String property);
	}

	/**
	 * Inner class bound to the enclosing params: every method reads that instance's expression
	 * fields and evaluates them with the resolver chosen at construction.
	 */
	public class AttributeEvaluator {
		private PropertyResolver resolver;

		public AttributeEvaluator(PropertyResolver resolver) {
			this.resolver = resolver;
		}

		/**
		 * Adds the evaluated expression to the plain margin from MarginLayoutParams. An empty or
		 * null expression evaluates to 0, so only the base margin remains. Bare fractions scale
		 * origSize, e.g. base 8 with '10%' of 200 gives 28; the other three margins work the same
		 * way.
		 */
		public int getLeftMargin(MagicLayout magicLayout, View child, int origSize) {
			return leftMargin + (int) computeSize(MagicLayoutParams.this, magicLayout, child, mMarginLeft, origSize, resolver);
		}

		public int getTopMargin(MagicLayout magicLayout, View child, int origSize) {
			return topMargin + (int) computeSize(MagicLayoutParams.this, magicLayout, child, mMarginTop, origSize, resolver);
		}

		public int getRightMargin(MagicLayout magicLayout, View child, int origSize) {
			return rightMargin + (int) computeSize(MagicLayoutParams.this, magicLayout, child, mMarginRight, origSize, resolver);
		}

		public int getBottomMargin(MagicLayout magicLayout, View child, int origSize) {
			return bottomMargin + (int) computeSize(MagicLayoutParams.this, magicLayout, child, mMarginBottom, origSize, resolver);
		}

		/**
		 * Both helpers ignore property and return whatever getLayoutSize already stored in the
		 * shared layoutSize, so they only make sense after the other axis has been computed.
		 */
		private double widthOfLayoutSize(String property) {
			return getLayoutSize2(MagicLayoutParams.this).width;
		}

		private double heightOfLayoutSize(String property) {
			return getLayoutSize2(MagicLayoutParams.this).height;
		}

		/**
		 * Evaluator overload: an empty expression returns origSize. Otherwise origSize is also the
		 * full size that bare fractions scale, and the 'of' reference is handed to evaluator.
		 */
		public int getLayoutWidth(MagicLayout magicLayout, View child, int origSize, ReferenceEvaluator evaluator) {
			if (getLayoutWidth2(MagicLayoutParams.this) == null || getLayoutWidth2(MagicLayoutParams.this).isEmpty()) {
				return origSize;
			}
			return (int) computeSizeWithEvaluator(MagicLayoutParams.this, magicLayout, child, getLayoutWidth2(MagicLayoutParams.this), origSize, evaluator, resolver);
		}

		public int getLayoutHeight(MagicLayout magicLayout, View child, int origSize, ReferenceEvaluator evaluator) {
			if (getLayoutHeight2(MagicLayoutParams.this) == null || getLayoutHeight2(MagicLayoutParams.this).isEmpty()) {
				return origSize;
			}
			return (int) computeSizeWithEvaluator(MagicLayoutParams.this, magicLayout, child, getLayoutHeight2(MagicLayoutParams.this), origSize, evaluator, resolver);
		}

		/**
		 * Here fullSize scales bare fractions and 'of' references resolve through evalRef.
		 * defaultSize is returned only when no expression is set.
		 */
		public int getLayoutWidth(MagicLayout magicLayout, View child, int fullSize, int defaultSize) {
			if (getLayoutWidth2(MagicLayoutParams.this) == null || getLayoutWidth2(MagicLayoutParams.this).isEmpty()) {
				return defaultSize;
			}
			return (int) computeSize(MagicLayoutParams.this, magicLayout, child, getLayoutWidth2(MagicLayoutParams.this), fullSize, resolver);
		}

		public int getLayoutHeight(MagicLayout magicLayout, View child, int fullSize, int defaultSize) {
			if (getLayoutHeight2(MagicLayoutParams.this) == null || getLayoutHeight2(MagicLayoutParams.this).isEmpty()) {
				return defaultSize;
			}
			return (int) computeSize(MagicLayoutParams.this, magicLayout, child, getLayoutHeight2(MagicLayoutParams.this), fullSize, resolver);
		}

		/**
		 * With no expression the maximum is unbounded. Otherwise fractions scale
		 * Integer.MAX_VALUE, and the double-to-int cast clamps overflow, e.g. '2' gives twice
		 * MAX_VALUE, which becomes MAX_VALUE. Absolute units or 'of' references give practical
		 * limits.
		 */
		public int getLayoutMaxWidth(MagicLayout magicLayout, View child) {
			if (getLayoutMaxWidth2(MagicLayoutParams.this) == null || getLayoutMaxWidth2(MagicLayoutParams.this).isEmpty()) {
				return Integer.MAX_VALUE;
			}
			return (int) computeSize(MagicLayoutParams.this, magicLayout, child, getLayoutMaxWidth2(MagicLayoutParams.this), Integer.MAX_VALUE, resolver);
		}

		public int getLayoutMaxHeight(MagicLayout magicLayout, View child) {
			if (getLayoutMaxHeight2(MagicLayoutParams.this) == null || getLayoutMaxHeight2(MagicLayoutParams.this).isEmpty()) {
				return Integer.MAX_VALUE;
			}
			return (int) computeSize(MagicLayoutParams.this, magicLayout, child, getLayoutMaxHeight2(MagicLayoutParams.this), Integer.MAX_VALUE, resolver);
		}

		/**
		 * Resolves width and height together when one refers to the other through 'of'. If width
		 * says '2 of height', height is computed first with origHeight as default and full size,
		 * then width becomes 2 times that stored height. The mirror case computes width first. The
		 * width check runs first, so when both refer to each other, height's own 'of' reference
		 * goes through evalRef instead. The result is the shared layoutSize, overwritten on each
		 * call.
		 */
		public ViewUtils.Size getLayoutSize(MagicLayout magicLayout, View child, int origWidth, int origHeight) {
			if (checkSelfReference(MagicLayoutParams.this, child, getLayoutWidth2(MagicLayoutParams.this), "height")) {
				getLayoutSize2(MagicLayoutParams.this).height = getLayoutHeight(magicLayout, child, origHeight, origHeight);
				getLayoutSize2(MagicLayoutParams.this).width  = getLayoutWidth(magicLayout, child, origWidth, new ReferenceEvaluator() {
					@Override public double evaluate(String property) {
						return heightOfLayoutSize(property);
					}
				});
			} else if (checkSelfReference(MagicLayoutParams.this, child, getLayoutHeight2(MagicLayoutParams.this), "width")) {
				getLayoutSize2(MagicLayoutParams.this).width  = getLayoutWidth(magicLayout, child, origWidth, origWidth);
				getLayoutSize2(MagicLayoutParams.this).height = getLayoutHeight(magicLayout, child, origHeight, new ReferenceEvaluator() {
					@Override public double evaluate(String property) {
						return widthOfLayoutSize(property);
					}
				});
			} else {
				getLayoutSize2(MagicLayoutParams.this).width  = getLayoutWidth(magicLayout, child, origWidth, origWidth);
				getLayoutSize2(MagicLayoutParams.this).height = getLayoutHeight(magicLayout, child, origHeight, origHeight);
			}
			return getLayoutSize2(MagicLayoutParams.this);
		}

		/**
		 * Evaluates alignX into the shared X anchor, reading view and rect extents as left/right,
		 * and returns that same anchor object. magicLayout serves as both layout and parent.
		 */
		public RelativeAnchor getAlignX(MagicLayout magicLayout, View child, int parentWidth, int childWidth) {
			evalAlignXY(MagicLayoutParams.this, getRelativeXAnchor(MagicLayoutParams.this), magicLayout, magicLayout, child, parentWidth, childWidth,
						new RangeReader<View>() {
							@Override public int getMin(View child) {
								return child.getLeft();
							}
							@Override public int getMax(View child) {
								return child.getRight();
							}
						},
						new RangeReader<Rect>() {
							@Override public int getMin(Rect range) {
								return range.left;
							}
							@Override public int getMax(Rect range) {
								return range.right;
							}
						},
						getAlignX2(MagicLayoutParams.this), resolver
					);
			return getRelativeXAnchor(MagicLayoutParams.this);
		}

		/**
		 * Vertical counterpart of getAlignX, reading top/bottom edges into the Y anchor.
		 */
		public RelativeAnchor getAlignY(MagicLayout magicLayout, View child, int parentHeight, int childHeight) {
			evalAlignXY(MagicLayoutParams.this, getRelativeYAnchor(MagicLayoutParams.this), magicLayout, magicLayout, child, parentHeight, childHeight,
						new RangeReader<View>() {
							@Override public int getMin(View child) {
								return child.getTop();
							}
							@Override public int getMax(View child) {
								return child.getBottom();
							}
						},
						new RangeReader<Rect>() {
							@Override public int getMin(Rect range) {
								return range.top;
							}
							@Override public int getMax(Rect range) {
								return range.bottom;
							}
						},
						getAlignY2(MagicLayoutParams.this), resolver
					);
			return getRelativeYAnchor(MagicLayoutParams.this);
		}

		/**
		 * Bare fractions scale the current size, so '1.5' on a 20px text yields 30. With no
		 * expression this returns 0 rather than origSize, unlike the size getters.
		 */
		public float getTextSize(MagicLayout magicLayout, View child, float origSize) {
			return (float) computeSize(MagicLayoutParams.this, magicLayout, child, getTextSize2(MagicLayoutParams.this), origSize, resolver);
		}
	};

	/**
	 * One evaluator per resolver, created for each params instance. Both share this instance's
	 * expression fields and its layoutSize and anchor objects.
	 */
	private MagicLayoutParams.AttributeEvaluator layoutEvaluator = new AttributeEvaluator(layoutResolver);
	private MagicLayoutParams.AttributeEvaluator measureEvaluator = new AttributeEvaluator(measureResolver);

	/**
	 * Set only by the attribute constructor; used to map view names in expressions to resource
	 * ids.
	 */
	private	Context			mContext;

	/**
	 * These defaults are overwritten by TypedArray.getString in the attribute constructor, which
	 * yields null for absent attributes, so readers check for null as well as empty.
	 */
	private	String			mMarginLeft   = "";
	private	String			mMarginTop    = "";
	private	String			mMarginRight  = "";
	private	String			mMarginBottom = "";
	private	String			mLayoutWidth  = "";
	private	String			mLayoutHeight = "";
	private	String			mLayoutMaxWidth  = "";
	private	String			mLayoutMaxHeight = "";

	/**
	 * Parent-alignment flags, false unless the attribute is set.
	 */
	private	boolean			mAlignParentLeft   = false;
	private	boolean			mAlignParentTop    = false;
	private	boolean			mAlignParentRight  = false;
	private	boolean			mAlignParentBottom = false;
	private	boolean			mAlignParentVerticalCenter   = false;
	private	boolean			mAlignParentHorizontalCenter = false;
	private	boolean			mConstrainedByParent         = false;

	/**
	 * Size policy bit fields, where bit 0x1 marks expanding. The Specified flags tell an explicit
	 * 0 apart from an absent attribute.
	 */
	private	int				mWidthPolicy    = 0;
	private	int				mHeightPolicy   = 0;
	private	boolean			mWidthPolicySpecified  = false;
	private	boolean			mHeightPolicySpecified = false;
	private	boolean			mFixedAspectRatio  = false;

	/**
	 * Resource ids of neighbour views. 0 means not set, which is what isAboveView and its siblings
	 * test.
	 */
	private int				mAbove   = 0;
	private int				mBelow   = 0;
	private int				mToLeftOf  = 0;
	private int				mToRightOf = 0;

	/**
	 * Alignment expressions of the form '[self.edge with] target.edge [+/-offset]'. They are never
	 * null, because shouldAlignX/Y call isEmpty on them without a check.
	 */
	private	String			mAlignX = "";
	private	String			mAlignY = "";

	/**
	 * Filled in by setRelativeTo; mRelativeRect keeps its own copy of the rect values.
	 */
	private	View			mRelativeToView = null;

	private final RectF		mRelativeRect   = new RectF();

	private	String			mTextSize   = "";

	/**
	 * Views each expression refers to, keyed by styleable attribute index; a later put for the
	 * same key replaces the list. mDependencySet is the flattened subset of siblings inside the
	 * MagicLayout. initDependencies rebuilds both only while mDependenciesInitialized is false.
	 */
	private	SparseArray<List<View>>	mDependencies    = new SparseArray<>();
	private Set<View>				mDependencySet   = new HashSet<>();
	private boolean					mDependenciesInitialized = false;

	public MagicLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
		mContext = c;
		// Recycled at the end of the constructor, after every value has been read.
		TypedArray styleAttributes = c.obtainStyledAttributes(attrs, R.styleable.MagicLayout_Layout);

		mMarginLeft   = styleAttributes.getString(R.styleable.MagicLayout_Layout_marginLeft);
		mMarginTop    = styleAttributes.getString(R.styleable.MagicLayout_Layout_marginTop);
		mMarginRight  = styleAttributes.getString(R.styleable.MagicLayout_Layout_marginRight);
		mMarginBottom = styleAttributes.getString(R.styleable.MagicLayout_Layout_marginBottom);
		mLayoutWidth  = styleAttributes.getString(R.styleable.MagicLayout_Layout_layoutWidth);
		mLayoutHeight = styleAttributes.getString(R.styleable.MagicLayout_Layout_layoutHeight);
		mLayoutMaxWidth  = styleAttributes.getString(R.styleable.MagicLayout_Layout_layoutMaxWidth);
		mLayoutMaxHeight = styleAttributes.getString(R.styleable.MagicLayout_Layout_layoutMaxHeight);

		mAlignParentLeft    = styleAttributes.getBoolean(R.styleable.MagicLayout_Layout_alignParentLeft, mAlignParentLeft);
		mAlignParentTop     = styleAttributes.getBoolean(R.styleable.MagicLayout_Layout_alignParentTop, mAlignParentTop);
		mAlignParentRight   = styleAttributes.getBoolean(R.styleable.MagicLayout_Layout_alignParentRight, mAlignParentRight);
		mAlignParentBottom  = styleAttributes.getBoolean(R.styleable.MagicLayout_Layout_alignParentBottom, mAlignParentBottom);
		mAlignParentVerticalCenter   = styleAttributes.getBoolean(R.styleable.MagicLayout_Layout_alignParentVerticalCenter, mAlignParentVerticalCenter);
		mAlignParentHorizontalCenter = styleAttributes.getBoolean(R.styleable.MagicLayout_Layout_alignParentHorizontalCenter, mAlignParentHorizontalCenter);
		mConstrainedByParent         = styleAttributes.getBoolean(R.styleable.MagicLayout_Layout_constrainedByParent, mConstrainedByParent);

		// hasValue is checked so an attribute explicitly set to 0 still counts as specified.
		if (styleAttributes.hasValue(R.styleable.MagicLayout_Layout_widthPolicy)) {
			mWidthPolicy = styleAttributes.getInt(R.styleable.MagicLayout_Layout_widthPolicy, mWidthPolicy);
			mWidthPolicySpecified = true;
		}
		if (styleAttributes.hasValue(R.styleable.MagicLayout_Layout_heightPolicy)) {
			mHeightPolicy = styleAttributes.getInt(R.styleable.MagicLayout_Layout_heightPolicy, mHeightPolicy);
			mHeightPolicySpecified = true;
		}
		mFixedAspectRatio  = styleAttributes.getBoolean(R.styleable.MagicLayout_Layout_fixedAspectRatio, mFixedAspectRatio);

		// getResourceId keeps 0 when the attribute is absent, which is the 'no neighbour' marker.
		mAbove   = styleAttributes.getResourceId(R.styleable.MagicLayout_Layout_above, mAbove);
		mBelow   = styleAttributes.getResourceId(R.styleable.MagicLayout_Layout_below, mBelow);
		mToLeftOf  = styleAttributes.getResourceId(R.styleable.MagicLayout_Layout_toLeftOf, mToLeftOf);
		mToRightOf = styleAttributes.getResourceId(R.styleable.MagicLayout_Layout_toRightOf, mToRightOf);

		mAlignX = styleAttributes.getString(R.styleable.MagicLayout_Layout_alignX);
		mAlignY = styleAttributes.getString(R.styleable.MagicLayout_Layout_alignY);
		// Normalised to empty because getString returns null for missing attributes and
		// shouldAlignX/Y use these directly.
		mAlignX = mAlignX == null ? "" : mAlignX;
		mAlignY = mAlignY == null ? "" : mAlignY;

		mTextSize   = styleAttributes.getString(R.styleable.MagicLayout_Layout_textSize);

		styleAttributes.recycle();
	}

	/**
	 * Leaves every expression at its empty default and mContext null, so these params carry only
	 * sizes and margins.
	 */
	public MagicLayoutParams(int w, int h) {
		super(w, h);
	}

	public MagicLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}

	/**
	 * Records the single neighbour named by an above, below, toLeftOf or toRightOf id, looked up
	 * relative to child through ViewUtils. Nothing is stored when the lookup finds no view.
	 */
	private void addDependency(int viewId, View child, int styleAttribute) {
		View v = ViewUtils.findViewById(viewId, child);
		if (v != null) {
			List<View> views = new ArrayList<>();
			views.add(v);
			mDependencies.put(styleAttribute, views);
		}
	}

	/**
	 * Runs the alignment parser in scan mode: a null anchor, zero sizes and readers that return 0.
	 * No layout values matter here, and only the referenced views end up in views.
	 */
	private void addPosDependencies(String positionExpression, MagicLayout magicLayout, ViewGroup parent, View child, int styleAttribute) {
		if (positionExpression == null || positionExpression.isEmpty()) {
			return;
		}
		List<View> views = new ArrayList<>();
		evalAlignXYExpression(null, magicLayout, parent, child, 0, 0,
							  new RangeReader<View>() {
								  @Override public int getMin(View child) {
									  return 0;
								  }
								  @Override public int getMax(View child) {
									  return 0;
								  }
							  },
							  new RangeReader<Rect>() {
								  @Override public int getMin(Rect range) {
									  return 0;
								  }
								  @Override public int getMax(Rect range) {
									  return 0;
								  }
							  },
							  positionExpression, views, layoutResolver);

		if (!views.isEmpty()) {
			mDependencies.put(styleAttribute, views);
		}
	}

	/**
	 * Evaluates the expression against a full size of 0 only to collect the views it names,
	 * through evalRef for plain and 'of' references.
	 */
	private void addSizeDependencies(String sizeExpression, ViewGroup parent, View child, int styleAttribute) {
		if (sizeExpression == null || sizeExpression.isEmpty()) {
			return;
		}
		List<View> views = new ArrayList<>();
		evalSize(parent, child, sizeExpression, 0.0, views, layoutResolver);
		if (!views.isEmpty()) {
			mDependencies.put(styleAttribute, views);
		}
	}

	/**
	 * These static entry points pass null for dependencies, so normal evaluation records nothing.
	 */
	public static double computeSize(MagicLayoutParams magicLayoutParams, ViewGroup parent, View child, String expression, double fullSize, PropertyResolver resolver) {
		return magicLayoutParams.evalSize(parent, child, expression, fullSize, null, resolver);
	}

	public static double computeSizeWithEvaluator(MagicLayoutParams magicLayoutParams, ViewGroup parent, View child, String expression, double fullSize, ReferenceEvaluator referenceEvaluator, PropertyResolver resolver) {
		return magicLayoutParams.evalSize(parent, child, expression, fullSize, null, referenceEvaluator, resolver);
	}

	public static boolean checkSelfReference(MagicLayoutParams magicLayoutParams, View child, String expressionToCheck, String propertyToCheck) {
		return magicLayoutParams.hasSelfReferenceOnProperty(child, expressionToCheck, propertyToCheck);
	}

	/**
	 * The default reference evaluator sends the part after 'of' to evalRef with the same
	 * dependency list, so scans also collect views named there.
	 */
	private double evalSize(ViewGroup parent, View child, String expression, double fullSize, List<View> dependencies, PropertyResolver resolver) {
		if (expression == null || expression.isEmpty()) {
			return 0;
		}
		return evalSize(parent, child, expression, fullSize, dependencies,
						refExpression -> evalRef(parent, child, refExpression, dependencies, resolver),
						resolver);
	}

	/**
	 * Handles two forms. With a standalone 'of', the text before it is a fraction applied to the
	 * reference value: '50% of header.height' with header 300 tall gives 150, while '10dp of x'
	 * ignores x and yields 10dp. Any exception there gives 0. Without 'of', evalFrac scales
	 * fullSize; if evalFrac rejects the text, the whole text is read as a reference such as
	 * 'header.width'.
	 */
	private double evalSize(ViewGroup parent, View child, String expression, double fullSize, List<View> dependencies, ReferenceEvaluator referenceEvaluator, PropertyResolver resolver) {
		if (expression == null || expression.isEmpty()) {
			return 0;
		}
		int p = indexOfKeywordOf(expression);
		if (p >= 0) {
			String fs  = expression.substring(0, p).trim();
			// Skip the two letters of 'of'.
			p += 2;
			String ref = expression.substring(p).trim();
			try {
				double  refSize = referenceEvaluator.evaluate(ref);
				return evalFrac(fs, refSize);
			} catch(Exception e) {
				return 0;
			}
		} else {
			String size = expression.trim();
			try {
				return evalFrac(size, fullSize);
			} catch(Exception ex) {
				// A reference that fails inside evalRef, such as textSize on a non-TextView,
				// propagates to the caller here rather than becoming 0.
				return evalRef(parent, child, size, dependencies, resolver);
			}
		}
	}

	/**
	 * Index of "of" standing as its own word, so that names such as "profile" do not match.
	 */
	private static int indexOfKeywordOf(String expression) {
		// Trace: 'profile.width' has 'of' at index 2 after the letter 'r', so it is rejected; no
		// other match exists, and -1 makes the text a plain reference. A digit before is accepted,
		// so '2of width' still splits at index 1.
		int p = expression.indexOf("of");
		while (p >= 0) {
			boolean startOk = p == 0 || !(Character.isLetter(expression.charAt(p - 1)) || expression.charAt(p - 1) == '_');
			int e = p + 2;
			boolean endOk = e >= expression.length() || !(Character.isLetterOrDigit(expression.charAt(e)) || expression.charAt(e) == '_');
			if (startOk && endOk) {
				return p;
			}
			p = expression.indexOf("of", p + 1);
		}
		return -1;
	}

	/**
	 * Splits 'self.center with parent.center - 10dp' into 'self.center', 'parent.center' and '-
	 * 10dp'. Without 'with' the first slot is empty and the whole text is target plus offset.
	 * Without a sign the offset slot is empty. The earliest '+' or '-' starts the offset.
	 */
	private String[] splitAlignXYExpression(String exp) {
		String[] result = new String[3];

		int p = exp.indexOf("with");
		if (p < 0) {
			result[0] = "";
		} else {
			result[0] = exp.substring(0, p).trim();
			p += 4;
			exp = exp.substring(p);
		}
		exp = exp.trim();

		// Both default to the length, so when there is no sign p stays at the end of the string.
		int lenSc = exp.length(), lenSp = exp.length();
		p = exp.indexOf("+");
		if (p >= 0) {
			lenSc = p;
		}
		p = exp.indexOf("-");
		if (p >= 0) {
			lenSp = p;
		}
		p = Math.min(lenSc, lenSp);

		if (p < exp.length()) {
			result[1] = exp.substring(0, p).trim();
			result[2] = exp.substring(p).trim(); // Including sign
		} else {
			result[1] = exp;
			result[2] = "";
		}
		return result;
	}

	/**
	 * Fills relativeAnchor when it is non-null, otherwise only collects dependencies. An empty
	 * expression lets the anchor apply its fallback. A missing self or target part defaults to the
	 * START edge of the child or the parent, each with offset 0.
	 */
	private void evalAlignXYExpression(RelativeAnchor relativeAnchor, MagicLayout magicLayout, ViewGroup parent, View child, int parentSize, int childSize,
											RangeReader<View> childRangeReader, RangeReader<Rect> parentRangeReader,
											String position, List<View> dependencies, PropertyResolver resolver) {
		if (position == null || position.isEmpty()) {
			if (relativeAnchor != null) {
				relativeAnchor.setFallback(parent, child, parentSize, childSize);
			}
			return;
		}
		boolean hasSelf = false;
		String [] expressions = splitAlignXYExpression(position);
		if (!expressions[0].isEmpty()) {
			hasSelf = evalSelfPos(relativeAnchor, child, childSize, expressions[0]);
		}
		if (!hasSelf && relativeAnchor != null) {
			relativeAnchor.self.set(START, child, 0, childSize);
		}
		boolean hasTarget = false;
		if (!expressions[1].isEmpty()) {
			hasTarget = evalTargetPos(relativeAnchor, magicLayout, parent, parentSize, child, childRangeReader, parentRangeReader, expressions[1], dependencies);
		}
		if (!hasTarget && relativeAnchor != null) {
			relativeAnchor.target.set(START, parent, 0, parentSize);
		}
		if (expressions[2].isEmpty()) {
			return;
		}
		// Consumes any run of '+' and '-' characters, flipping the sign at each '-': '--5px' is +5
		// and '+-5px' is -5. The first other character, including a space, ends the run, and
		// evalSize trims the rest.
		int p = 0;
		int sign = 1;
		for (; p < expressions[2].length(); p++) {
			String s = expressions[2].substring(p, p+1);
			if (s.equals("-")) {
				sign = -sign;
			} else if (!s.equals("+")) {
				break;
			}
		}
		// Offsets are relative to the child's own size, so '-50%' on a 200px child gives -100.
		double offset = evalSize(parent, child, expressions[2].substring(p), childSize, dependencies, resolver);
		if (relativeAnchor != null) {
			// The offset is truncated toward zero before the sign is applied, e.g. 12.7 becomes 12
			// or -12.
			relativeAnchor.offset = sign * (int) offset;
		}
	}

	/**
	 * Public wrapper used with a live anchor. It passes null dependencies, so nothing is recorded.
	 */
	public static void evalAlignXY(MagicLayoutParams magicLayoutParams, RelativeAnchor relativeAnchor, MagicLayout magicLayout, ViewGroup parent, View child,
						int parentSize, int childSize, RangeReader<View> childRangeReader, RangeReader<Rect> parentRangeReader,
						String position, PropertyResolver resolver) {
		magicLayoutParams.evalAlignXYExpression(relativeAnchor, magicLayout, parent, child, parentSize, childSize, childRangeReader, parentRangeReader, position, null, resolver);
	}

	/**
	 * Reads the minimum and maximum coordinate of a view or rect along one axis, so the parsers
	 * work for either axis.
	 */
	public interface RangeReader<T> {
		int getMin(T ref);
		int getMax(T ref);
	}

	/**
	 * Returns false only for a null anchor or when there is no dot, and then the caller falls back
	 * to START. A wrong prefix is only logged. An unknown edge is logged and treated as START.
	 * Both cases still return true.
	 */
	private boolean evalSelfPos(RelativeAnchor relativeAnchor, View self, int selfSize, String position) {
		if (relativeAnchor == null) {
			return false;
		}
		int p = position.indexOf(".");
		if (p < 0) {
			return false;
		}
		String beforeDot = position.substring(0, p).trim();
		if (!beforeDot.toLowerCase().equals("self")) {
			Log.w(TAG, "Expected keyword 'self' in self expression.", new Exception());
		}
		p += 1;
		String property = position.substring(p).trim();

		// Edge names are compared in lower case. start, top and left share one anchor, as do end,
		// bottom and right.
		switch (property.toLowerCase()) {
			case "start":
			case "top":
			case "left":
				relativeAnchor.self.set(START, self, 0, selfSize);
				break;

			case "end":
			case "bottom":
			case "right":
				relativeAnchor.self.set(END, self, 0, selfSize);
				break;

			case "center":
				relativeAnchor.self.set(CENTER, self, 0, selfSize);
				break;

			default:
				Log.w(TAG, "Invalid property '" + property + "' in self expression.", new Exception());
				relativeAnchor.self.set(START, self, 0, selfSize);
		}
		return true;
	}

	/**
	 * Returns false when the text has no dot or a NullPointerException occurs during lookup, and
	 * the caller then defaults to the parent's START edge.
	 */
	private boolean evalTargetPos(RelativeAnchor relativeAnchor, MagicLayout magicLayout, ViewGroup parent, int parentSize, View self, RangeReader<View> childRangeReader, RangeReader<Rect> parentRangeReader, String position, List<View> dependencies) {
		int p = position.indexOf(".");
		if (p < 0) {
			return false;
		}
		// Defaults: the parent argument with parentSize and no offset. An unknown view name keeps
		// these.
		View target = parent;
		String reference = position.substring(0, p).trim();
		int targetSize = parentSize;
		int offset = 0;

		if (reference.toLowerCase().equals("parent")) {
			// 'parent' means the view's actual parent, while the size stays parentSize.
			target = (View) self.getParent();
		} else if (reference.toLowerCase().equals("visible")) {
			// For 'visible', the offset is the union's minimum edge and the size its maximum edge,
			// both read along this axis by parentRangeReader. With no visible sibling both are 0.
			// The target is null.
			targetSize = 0;
			Rect totalBounds = getBoundsOfVisible(magicLayout, self, dependencies);
			offset     = parentRangeReader.getMin(totalBounds);
			targetSize = parentRangeReader.getMax(totalBounds);

			target = null;
		} else {
			try {
				// Resolves the name to an id in the app's package; getIdentifier returns 0 when no
				// such id exists.
				int resId = mContext.getResources().getIdentifier(reference, "id", mContext.getPackageName());
				View referencedView = ViewUtils.findViewById(resId, self);
				if (referencedView != null) {
					// A named sibling's size is its extent on this axis, e.g. right minus left.
					// Naming the parent itself keeps parentSize.
					if (referencedView != parent) {
						targetSize = childRangeReader.getMax(referencedView) - childRangeReader.getMin(referencedView);
					}
					target = referencedView;
				}
			} catch (NullPointerException e) {
				return false;
			}
		}
		// 'visible' leaves target null; its siblings were already added by getBoundsOfVisible.
		if (dependencies != null && target != null) {
			dependencies.add(target);
		}

		// In a dependency scan there is no anchor to fill, so recording the target is enough.
		if (relativeAnchor == null) {
			return true;
		}

		p += 1;
		String property = position.substring(p).trim();

		switch (property.toLowerCase()) {
			case "start":
			case "top":
			case "left":
				relativeAnchor.target.set(START, target, offset, targetSize);
				break;

			case "end":
			case "bottom":
			case "right":
				relativeAnchor.target.set(END, target, offset, targetSize);
				break;

			case "center":
				relativeAnchor.target.set(CENTER, target, offset, targetSize);
				break;

			default:
				Log.w(TAG, "Invalid property '" + property + "' in self expression.", new Exception());
				relativeAnchor.target.set(START, target, offset, targetSize);
		}
		return true;
	}

	/**
	 * Accepts only unsigned literals without spaces or exponents. A plain number is a fraction of
	 * fullSize ('0.5' of 300 is 150) and '25%' of 400 is 100. px is absolute, and dp, dip and sp
	 * are converted through ViewUtils. 'a/b' scales by a over b, so '3/4' of 200 is 150. A
	 * trailing dot such as '5.' is not accepted.
	 */
	private double evalFrac(String fs, double fullSize) {
		if (fs.matches("([0-9]*\\.[0-9]+)|([0-9]+)")) {
			// Just a double, treat as fraction
			return Double.valueOf(fs) * fullSize;
		}
		if (fs.matches("([0-9]*\\.[0-9]+%)|([0-9]+%)")) {
			return Double.valueOf(fs.substring(0, fs.length() - 1)) * fullSize / 100.0;
		}
		if (fs.matches("([0-9]*\\.[0-9]+px)|([0-9]+px)")) {
			return Double.valueOf(fs.substring(0, fs.length() - 2));
		}
		if (fs.matches("([0-9]*\\.[0-9]+dp)|([0-9]+dp)")) {
			return ViewUtils.dpToPx(Double.valueOf(fs.substring(0, fs.length() - 2)));
		}
		if (fs.matches("([0-9]*\\.[0-9]+dip)|([0-9]+dip)")) {
			return ViewUtils.dpToPx(Double.valueOf(fs.substring(0, fs.length() - 3)));
		}
		if (fs.matches("([0-9]*\\.[0-9]+sp)|([0-9]+sp)")) {
			return ViewUtils.spToPx(Double.valueOf(fs.substring(0, fs.length() - 2)));
		}
		if (fs.matches("(([0-9]*\\.[0-9]+)|([0-9]+))/(([0-9]*\\.[0-9]+)|([0-9]+))")) {
			String[] parts = fs.split("/");
			double f = Double.valueOf(parts[0]);
			for (int i = 1; i < parts.length; ++i) {
				f /= Double.valueOf(parts[i]);
			}
			return f * fullSize;
		}
		// Anything else, including view references, throws so that evalSize can fall back to
		// evalRef.
		throw new InvalidParameterException();
	}

	/**
	 * Without a dot the property is read from the parent argument, so 'width' is the parent's
	 * width. With a dot, the name before it is looked up relative to child and recorded as a
	 * dependency. If no view is found the parent is used, so 'missing.width' reads the parent's
	 * width.
	 */
	private double evalRef(ViewGroup parent, View child, String reference, List<View> dependencies, PropertyResolver resolver) {
		int p = reference.indexOf('.');
		View target = parent;
		String property;
		if (p < 0) {
			property = reference.trim();
		} else {
			String viewName = reference.substring(0, p).trim();
			int resId = mContext.getResources().getIdentifier(viewName, "id", mContext.getPackageName());
			View referencedView = ViewUtils.findViewById(resId, child);
			if (referencedView != null) {
				if (dependencies != null) {
					dependencies.add(referencedView);
				}
				target = referencedView;
			}
			p += 1;
			property = reference.substring(p).trim().trim();
		}
		return getProperty(property, target, resolver);
	}

	/**
	 * Reused buffer: each call to getBoundsOfVisible overwrites the rect returned by the previous
	 * one.
	 */
	private Rect mVisibleBounds = new Rect();
	
	/**
	 * Unions the layout edges of every visible sibling except child. Every other sibling, visible
	 * or not, is added once to dependencies, so the dependency set includes them regardless of
	 * visibility.
	 */
	private Rect getBoundsOfVisible(MagicLayout parent, View child, List<View> dependencies) {
		mVisibleBounds.set(0,0, 0,0);
		boolean firstChild = true;
		for (View sibling : parent.getOrderedChildren()) {
			if (sibling == child) {
				continue;
			}
			if ((dependencies != null) && !dependencies.contains(sibling)) {
				dependencies.add(sibling);
			}
			if (sibling.getVisibility() != View.VISIBLE) {
				continue;
			}
			// The first visible sibling seeds the rect so that the union does not include the
			// origin.
			if (firstChild) {
				mVisibleBounds.set(sibling.getLeft(), sibling.getTop(), sibling.getRight(), sibling.getBottom());
				firstChild = false;
			} else {
				mVisibleBounds.union(sibling.getLeft(), sibling.getTop(), sibling.getRight(), sibling.getBottom());
			}
		}
		return mVisibleBounds;
	}

	/**
	 * Property names are case-sensitive here, unlike alignment edges, and an unknown name yields
	 * 0. Values come from the resolver, so width may be laid-out or measured.
	 */
	private double getProperty(String property, View target, PropertyResolver resolver) {
		switch (property) {
			case "width":
				return resolver.getWidth(target);
			case "height":
				return resolver.getHeight(target);
			case "left":
				return resolver.getLeft(target);
			case "top":
				return resolver.getTop(target);
			case "right":
				return resolver.getRight(target);
			case "bottom":
				return resolver.getBottom(target);
			case "center_x":
				// Midpoint in double arithmetic, e.g. left 100 and right 301 give 200.5.
				return (resolver.getLeft(target) + resolver.getRight(target)) / 2;
			case "center_y":
				return (resolver.getTop(target) + resolver.getBottom(target)) / 2;
			// The resolver casts to TextView, so this property needs a text view as target.
			case "textSize":
				return resolver.getTextSize(target);
		}
		return 0;
	}

	/**
	 * Tells whether the reference after 'of' names property on the child itself. It can be bare
	 * ('0.5 of height' with property 'height') or qualified with a view name whose id equals
	 * child's id. Expressions without 'of' never count. In getLayoutSize a match sends that
	 * reference to the child's own computed size instead of evalRef's parent lookup.
	 */
	private boolean hasSelfReferenceOnProperty(View child, String expression, String property) {
		if (expression == null || expression.isEmpty()) {
			return false;
		}
		int p = indexOfKeywordOf(expression);
		if (p < 0) {
			return false;
		}
		p += 2;
		String ref = expression.substring(p).trim();
		p = ref.indexOf('.');
		if (p < 0) {
			return ref.equals(property);
		}
		String viewName = ref.substring(0, p).trim();
		int resId = mContext.getResources().getIdentifier(viewName, "id", mContext.getPackageName());
		if (child.getId() != resId) {
			return false;
		}
		p += 1;
		return ref.substring(p).trim().equals(property);
	}

	// ------- Getters and setters ------

	public AttributeEvaluator   getCustomEvaluator(PropertyResolver resolver) {
		// Creates a fresh evaluator on each call, unlike the two cached ones.
		return new AttributeEvaluator(resolver);
	}
	public AttributeEvaluator   getLayoutEvaluator() {
		return layoutEvaluator;
	}

	public AttributeEvaluator   getMeasureEvaluator() {
		return measureEvaluator;
	}

	public int  getWidthPolicy()    { return mWidthPolicy; }

	public int  getHeightPolicy()   { return mHeightPolicy; }

	public int	getAboveId() {
		return mAbove;
	}

	public int	getBelowId() {
		return mBelow;
	}

	public int	getToLeftOfId() {
		return mToLeftOf;
	}

	public int	getToRightOfId() {
		return mToRightOf;
	}

	public boolean isRelativeToView() {
		return mRelativeToView != null;
	}

	public View getRelativeToView() {
		return mRelativeToView;
	}

	public boolean isAboveView() {
		return mAbove != 0;
	}

	public boolean isBelowView() {
		return mBelow != 0;
	}

	public boolean isToLeftOfView() {
		return mToLeftOf != 0;
	}

	public boolean isToRightOfView() {
		return mToRightOf != 0;
	}

	public boolean getAlignParentHorizontalCenter() {
		return mAlignParentHorizontalCenter;
	}

	public boolean getAlignParentVerticalCenter() {
		return mAlignParentVerticalCenter;
	}

	/**
	 * Being placed to the right of a neighbour aligns the left edge, so either flag makes this
	 * true; the other three follow the same pairing.
	 */
	public boolean shouldAlignLeft() {
		return mAlignParentLeft || mToRightOf != 0;
	}

	public boolean shouldAlignTop() {
		return mAlignParentTop || mBelow != 0;
	}

	public boolean shouldAlignRight() {
		return mAlignParentRight || mToLeftOf != 0;
	}

	public boolean shouldAlignBottom() {
		return mAlignParentBottom || mAbove != 0;
	}

	public boolean shouldAlignX() {
		return !mAlignX.isEmpty();
	}

	public boolean shouldAlignY() {
		return !mAlignY.isEmpty();
	}

	public boolean isConstrainedByParent() {
		return mConstrainedByParent;
	}

	public boolean hasWidthPolicy() {
		return mWidthPolicySpecified;
	}

	public boolean hasHeightPolicy() {
		return mHeightPolicySpecified;
	}

	public boolean hasExpandingWidth() {
		// Without an expression width, MATCH_PARENT also counts as expanding; with one, only the
		// policy bit does. For example, MATCH_PARENT with layoutWidth '50%' and no policy is not
		// expanding.
		boolean isExpanding = (mWidthPolicySpecified && ((mWidthPolicy & 0x1) != 0));
		if ((mLayoutWidth == null) || mLayoutWidth.isEmpty()) {
			return (width == ViewGroup.LayoutParams.MATCH_PARENT) || isExpanding;
		} else {
			return isExpanding;
		}
	}

	public boolean hasExpandingHeight() {
		boolean isExpanding = (mHeightPolicySpecified && ((mHeightPolicy & 0x1) != 0));
		if ((mLayoutHeight == null) || mLayoutHeight.isEmpty()) {
			return (height == ViewGroup.LayoutParams.MATCH_PARENT) || isExpanding;
		} else {
			return isExpanding;
		}
	}

	public boolean hasFixedAspectRatio() {
		return mFixedAspectRatio;
	}

	public boolean	hasAppLayoutWidth() {
		return (mLayoutWidth != null) && !mLayoutWidth.isEmpty();
	}

	public boolean	hasAppLayoutHeight() {
		return (mLayoutHeight != null) && !mLayoutHeight.isEmpty();
	}

	public boolean hasTextSize() {
		return (mTextSize != null) && !mTextSize.isEmpty();
	}

	/**
	 * True when any attribute named a view, including views outside the MagicLayout that
	 * hasDependencyOn ignores.
	 */
	public boolean hasReferences() {
		return (mDependencies.size() > 0);
	}

	/**
	 * Only clears the flag; the next initDependencies call rebuilds both collections.
	 */
	public void invalidateDependencies() {
		mDependenciesInitialized = false;
	}

	/**
	 * Rebuilds the dependency tables once per invalidation by re-parsing every expression in scan
	 * mode.
	 */
	public void initDependencies(MagicLayout magicLayout, View child) {
		if (mDependenciesInitialized) {
			return;
		}
		mDependencies.clear();
		mDependencySet.clear();

		// Walks to the outermost ViewGroup ancestor, skipping ViewParents that are not ViewGroups.
		// That ancestor becomes the default target for unqualified references during the scan.
		ViewGroup parent = magicLayout;
		ViewParent p = magicLayout.getParent();
		while (p != null) {
			if (p instanceof ViewGroup) {
				parent = (ViewGroup) p;
			}
			p = p.getParent();
		}

		addDependency(mAbove, child, R.styleable.MagicLayout_Layout_above);
		addDependency(mBelow, child, R.styleable.MagicLayout_Layout_below);
		addDependency(mToLeftOf, child, R.styleable.MagicLayout_Layout_toLeftOf);
		addDependency(mToRightOf, child, R.styleable.MagicLayout_Layout_toRightOf);

		addSizeDependencies(mMarginLeft, parent, child, R.styleable.MagicLayout_Layout_marginLeft);
		addSizeDependencies(mMarginTop, parent, child, R.styleable.MagicLayout_Layout_marginTop);
		addSizeDependencies(mMarginRight, parent, child, R.styleable.MagicLayout_Layout_marginRight);
		addSizeDependencies(mMarginBottom, parent, child, R.styleable.MagicLayout_Layout_marginBottom);
		addSizeDependencies(mLayoutWidth, parent, child, R.styleable.MagicLayout_Layout_layoutWidth);
		addSizeDependencies(mLayoutHeight, parent, child, R.styleable.MagicLayout_Layout_layoutHeight);
		addSizeDependencies(mLayoutMaxWidth, parent, child, R.styleable.MagicLayout_Layout_layoutMaxWidth);
		addSizeDependencies(mLayoutMaxHeight, parent, child, R.styleable.MagicLayout_Layout_layoutMaxHeight);
		addSizeDependencies(mTextSize, parent, child, R.styleable.MagicLayout_Layout_textSize);

		addPosDependencies(mAlignX, magicLayout, parent, child, R.styleable.MagicLayout_Layout_alignX);
		addPosDependencies(mAlignY, magicLayout, parent, child, R.styleable.MagicLayout_Layout_alignY);

		// Keeps only siblings, meaning views whose parent is this MagicLayout, excluding the child
		// itself, so hasDependencyOn answers only for fellow children.
		for (int d = 0; d < mDependencies.size(); ++d) {
			for (View v : mDependencies.get(mDependencies.keyAt(d))) {
				if ((v != child) && (v.getParent() == magicLayout)) {
					mDependencySet.add(v);
				}
			}
		}
		mDependenciesInitialized = true;
	}

	public boolean hasDependencyOn(View nextChild) {
		return mDependencySet.contains(nextChild);
	}

	public RectF	getRelativeRect() {
		return mRelativeRect;
	}

	/**
	 * Default resolver reading laid-out size and position; subclasses such as measureResolver
	 * override single getters.
	 */
	public static class PropertyResolver {
		public double getWidth(View v) {
			return v.getWidth();
		}
		public double getHeight(View v) {
			return v.getHeight();
		}
		public double getLeft(View v) {
			return v.getLeft();
		}
		public double getTop(View v) {
			return v.getTop();
		}
		public double getRight(View v) {
			return v.getRight();
		}
		public double getBottom(View v) {
			return v.getBottom();
		}
		public double getTextSize(View v) {
			return ((TextView) v).getTextSize();
		}
	}

	/**
	 * These static accessors hand out the live field objects, so callers work on the same Size and
	 * anchors that AttributeEvaluator fills.
	 */
	public static ViewUtils.Size getLayoutSize2(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.layoutSize;
	}

	public static String getAlignX2(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mAlignX;
	}

	public static String getAlignY2(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mAlignY;
	}

	public static String getLayoutHeight2(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mLayoutHeight;
	}

	public static String getLayoutMaxHeight2(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mLayoutMaxHeight;
	}

	public static String getLayoutMaxWidth2(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mLayoutMaxWidth;
	}

	public static String getLayoutWidth2(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mLayoutWidth;
	}

	public static String getMarginBottom(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mMarginBottom;
	}

	public static String getMarginLeft(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mMarginLeft;
	}

	public static String getMarginRight(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mMarginRight;
	}

	public static String getMarginTop(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mMarginTop;
	}

	public static String getTextSize2(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.mTextSize;
	}

	public static MagicLayout.RelativeAnchor getRelativeXAnchor(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.relativeXAnchor;
	}

	public static MagicLayout.RelativeAnchor getRelativeYAnchor(MagicLayoutParams magicLayoutParams) {
		return magicLayoutParams.relativeYAnchor;
	}

	/**
	 * RectF.set copies the values, so the caller may reuse its rect afterwards.
	 */
	public void setRelativeTo(View relativeToView, RectF relativeRect) {
		mRelativeToView = relativeToView;
		mRelativeRect.set(relativeRect);
	}

	/**
	 * Per-params anchors reused across evaluations; getAlignX and getAlignY write into them and
	 * return them.
	 */
	private MagicLayout.RelativeAnchor relativeXAnchor = new MagicLayout.RelativeAnchor();
	private MagicLayout.RelativeAnchor relativeYAnchor = new MagicLayout.RelativeAnchor();

	/**
	 * Written by getLayoutSize and read back by the width and height reference evaluators.
	 */
	private ViewUtils.Size layoutSize = new ViewUtils.Size();
}
