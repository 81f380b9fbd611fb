/*
 * Layout run for a guide line. apply wires the guide's start node to its parent's start or end,
 * either at a fixed margin or deferred to a percentage, and update fills in that percentage once
 * its target is ready. applyToWidget then writes the value to the widget. Orientation 1 uses the
 * horizontal runs and x; any other value uses the vertical runs and y.
 */
package unnamed;

public final class ConstraintAnchorRule extends LayoutRun {

    public ConstraintAnchorRule(LayoutWidget widget) {
        super(widget);
    }

    @Override
    public void clear() {
        start.clear();
    }

    @Override
    public void apply() {

        GuideWidget guide = (GuideWidget) widget;
        int begin = guide.relativeBegin;
        int end = guide.relativeEnd;
        int dimensionBehaviour = guide.orientation;

        // A begin offset wins over an end offset. With neither set (both -1), the node is marked
        // deferred and targets the parent's end so update can place it by percentage. An end
        // offset becomes a negative margin, e.g. end 20 gives margin -20 from the parent's end.
        if (dimensionBehaviour == 1) {
            if (begin != -1) {
                start.targets.add(widget.parent.horizontalRun.start);
                widget.parent.horizontalRun.start.dependents.add(start);
                start.margin = begin;
            } else if (end != -1) {
                start.targets.add(widget.parent.horizontalRun.end);
                widget.parent.horizontalRun.end.dependents.add(start);
                start.margin = -end;
            } else {
                start.deferred = true;
                start.targets.add(widget.parent.horizontalRun.end);
                widget.parent.horizontalRun.end.dependents.add(start);
            }
            connectTo(widget.horizontalRun.start);
            connectTo(widget.horizontalRun.end);
        } else {
            if (begin != -1) {
                start.targets.add(widget.parent.verticalRun.start);
                widget.parent.verticalRun.start.dependents.add(start);
                start.margin = begin;
            } else if (end != -1) {
                start.targets.add(widget.parent.verticalRun.end);
                widget.parent.verticalRun.end.dependents.add(start);
                start.margin = -end;
            } else {
                start.deferred = true;
                start.targets.add(widget.parent.verticalRun.end);
                widget.parent.verticalRun.end.dependents.add(start);
            }
            connectTo(widget.verticalRun.start);
            connectTo(widget.verticalRun.end);
        }
    }

    @Override
    public boolean supportsWrapping() {
        return false;
    }

    /**
     * Links both ways: the target lists this start node as a target, and the start node lists the
     * target as a dependent.
     */
    public void connectTo(LayoutNode target) {
        start.dependents.add(target);
        target.targets.add(start);
    }

    /**
     * Does nothing until the start node is ready, or once it is resolved. For example, a first
     * target value of 400 and relativePercent 0.25 give (int)(0.5 + 100.0) = 100.
     */
    @Override
    public void update(NodeDependency system) {
        if (!start.ready) {
            return;
        }
        if (start.resolved) {
            return;
        }

        // position is the percentage of the first target's value
        GuideWidget guide = (GuideWidget) widget;
        LayoutNode node = (LayoutNode) start.targets.get(0);
        start.resolve((int) (0.5f + node.value * guide.relativePercent));
    }

    @Override
    public void applyToWidget() {
        LayoutWidget widget = this.widget;
        int orientation = ((GuideWidget) widget).orientation;
        if (orientation == 1) {
            widget.x = start.value;
        } else {
            widget.y = start.value;
        }
    }
}
