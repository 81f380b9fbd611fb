/*
 * Models a guide line for the constraint solver that has a single anchor: the top anchor at
 * orientation 0 and the left anchor at orientation 1. That anchor alone fills the anchors list and
 * every listAnchors slot. applyToSolver ties the anchor to the parent's matching edges, using a
 * fixed offset if one is pending, otherwise guideBegin, guideEnd or guidePercent in that order.
 * readFromSolver then reads the solved value back into x or y. setAnchorOffset marks whichever
 * anchor is current, so orientation should be set first.
 */
package unnamed;

import java.util.HashMap;

public final class ConstraintGuideline extends LayoutWidget
{
	/**
	 * The value -1 marks guidePercent, guideBegin and guideEnd as unset.
	 */
	public float guidePercent;
	/**
	 * Set by setAnchorOffset and cleared by applyToSolver once it has pushed the fixed value; both
	 * resolved checks return it.
	 */
	public boolean needsUpdate;
	public int guideBegin;
	public int guideEnd;
	public int orientation;
	public WidgetAnchor anchor;

	public ConstraintGuideline()
	{
		this.guidePercent = -1.0f;
		this.guideBegin = -1;
		this.guideEnd = -1;
		this.anchor = this.topAnchor;
		this.orientation = 0;
		this.anchors.clear();
		this.anchors.add(this.anchor);
		final int length = this.listAnchors.length;
		for (int i = 0; i < length; ++i)
		{
			this.listAnchors[i] = this.anchor;
		}
	}

	@Override
	public final boolean isHorizontalResolved()
	{
		return this.needsUpdate;
	}

	@Override
	public final boolean isVerticalResolved()
	{
		return this.needsUpdate;
	}

	@Override
	public final void readFromSolver(final ConstraintSolver solver, final boolean optimize)
	{
		if (this.parent == null)
		{
			return;
		}
		final WidgetAnchor anchor = this.anchor;
		solver.getClass();
		final int value = solver.valueOf(anchor);
		// At orientation 1, a solved value of 40 gives x 40, y 0, width 0 and the parent's height.
		if (this.orientation == 1)
		{
			this.x = value;
			this.y = 0;
			this.setHeight(this.parent.getHeight());
			this.setWidth(0);
		}
		else
		{
			this.x = 0;
			this.y = value;
			this.setWidth(this.parent.getWidth());
			this.setHeight(0);
		}
	}

	public final void setAnchorOffset(final int offset)
	{
		this.anchor.setFinalValue(offset);
		this.needsUpdate = true;
	}

	public final void setOrientation(final int orientation)
	{
		if (this.orientation == orientation)
		{
			return;
		}
		// Rebinding leaves any final value on the old anchor, and applyToSolver no longer reads
		// that anchor.
		this.orientation = orientation;
		this.anchors.clear();
		this.anchor = ((this.orientation == 1) ? this.leftAnchor : this.topAnchor);
		this.anchors.add(this.anchor);
		final WidgetAnchor[] listAnchors = this.listAnchors;
		for (int length = listAnchors.length, i = 0; i < length; ++i)
		{
			listAnchors[i] = this.anchor;
		}
	}

	@Override
	public final void applyToSolver(final ConstraintSolver solver, final boolean optimize)
	{
		// A parent that is not a WidgetContainer fails the cast; with no parent, no constraints
		// are added.
		final LayoutWidget container = (WidgetContainer) this.parent;
		if (container == null)
		{
			return;
		}
		WidgetAnchor begin = container.anchorFor(AnchorType.LEFT);
		WidgetAnchor end = container.anchorFor(AnchorType.RIGHT);
		final LayoutWidget parent = this.parent;
		// 1 when the parent wraps its content along this guideline's axis
		int parentWraps;
		if (parent != null && parent.dimensionBehaviours[0] == SizeBehaviour.WRAP_CONTENT)
		{
			parentWraps = 1;
		}
		else
		{
			parentWraps = 0;
		}
		// Orientation 0 uses the top and bottom edges and reads the wrap flag from
		// dimensionBehaviours[1] instead of [0].
		if (this.orientation == 0)
		{
			begin = container.anchorFor(AnchorType.TOP);
			end = container.anchorFor(AnchorType.BOTTOM);
			final LayoutWidget parent2 = this.parent;
			parentWraps = (parent2 == null || parent2.dimensionBehaviours[1] != SizeBehaviour.WRAP_CONTENT) ? 0 : 1;
		}
		final boolean needsUpdate = this.needsUpdate;
		if (needsUpdate)
		{
			final WidgetAnchor anchor = this.anchor;
			// Without a final value the flag stays set and the begin, end or percent path below
			// runs.
			if (anchor.hasFinalValue)
			{
				final SolverVar guide = solver.variableFor(anchor);
				solver.setValue(guide, this.anchor.getFinalValue());
				// In this branch only the wrap bounds are added, through addGreaterThan with 0 and
				// 5; guidePercent adds nothing here.
				if (this.guideBegin != -1)
				{
					if (parentWraps != 0)
					{
						solver.addGreaterThan(solver.variableFor(end), guide, 0, 5);
					}
				}
				else if (this.guideEnd != -1 && parentWraps != 0)
				{
					final SolverVar endVar = solver.variableFor(end);
					solver.addGreaterThan(guide, solver.variableFor(begin), 0, 5);
					solver.addGreaterThan(endVar, guide, 0, 5);
				}
				this.needsUpdate = false;
				return;
			}
		}
		if (this.guideBegin != -1)
		{
			final SolverVar guide = solver.variableFor(this.anchor);
			// For example, guideBegin 16 is passed to addEquality with the begin anchor's variable
			// and a last argument of 8.
			solver.addEquality(guide, solver.variableFor(begin), this.guideBegin, 8);
			if (parentWraps != 0)
			{
				solver.addGreaterThan(solver.variableFor(end), guide, 0, 5);
			}
		}
		else if (this.guideEnd != -1)
		{
			final SolverVar guide = solver.variableFor(this.anchor);
			final SolverVar endVar = solver.variableFor(end);
			// The value is negated, so guideEnd 16 is passed as -16 together with the end anchor's
			// variable.
			solver.addEquality(guide, endVar, -this.guideEnd, 8);
			if (parentWraps != 0)
			{
				solver.addGreaterThan(guide, solver.variableFor(begin), 0, 5);
				solver.addGreaterThan(endVar, guide, 0, 5);
			}
		}
		else if (this.guidePercent != -1.0f)
		{
			final SolverVar guide = solver.variableFor(this.anchor);
			final SolverVar endVar = solver.variableFor(end);
			final float guidePercent = this.guidePercent;
			// The row puts coefficient -1 on the guide and guidePercent, for example 0.25, on the
			// end anchor; the begin anchor is not part of it.
			final SolverRow row = solver.newRow();
			row.variables.put(guide, -1.0f);
			row.variables.put(endVar, guidePercent);
			solver.addRow(row);
		}
	}

	@Override
	public final boolean allowsBarrier()
	{
		return true;
	}

	@Override
	public final void copyFrom(final LayoutWidget widget, final HashMap map)
	{
		super.copyFrom(widget, map);
		final ConstraintGuideline constraintGuideline = (ConstraintGuideline)widget;
		this.guidePercent = constraintGuideline.guidePercent;
		this.guideBegin = constraintGuideline.guideBegin;
		this.guideEnd = constraintGuideline.guideEnd;
		// Anchors are rebuilt only when the copied orientation differs from the current one;
		// needsUpdate is not copied.
		this.setOrientation(constraintGuideline.orientation);
	}

	@Override
	public final WidgetAnchor anchorFor(final AnchorType type)
	{
		// Only edges on the guide's own axis map to its anchor, so orientation 1 asked for TOP
		// returns null.
		if (type == AnchorType.LEFT || type == AnchorType.RIGHT)
		{
			if (this.orientation == 1)
			{
				return this.anchor;
			}
		}
		else if ((type == AnchorType.TOP || type == AnchorType.BOTTOM) && this.orientation == 0)
		{
			return this.anchor;
		}
		return null;
	}
}
