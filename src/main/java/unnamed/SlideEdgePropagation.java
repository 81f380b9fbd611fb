/*
 * Computes a transition start delay for each view from its distance to the slide edge, so views
 * start at staggered times. The distance adds the view's offset from the epicenter along the edge
 * to its span to the opposite side. That distance is divided by the container's width or height,
 * then scaled by a third of the transition duration.
 */
package unnamed;

import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.transition.Transition;

import java.util.WeakHashMap;

public final class SlideEdgePropagation extends BasePropagation {
    public int slideEdge;

    /**
     * If the transition duration is negative, 300 is used instead. Example: appearing view,
     * distance 500, width 1000, duration 300: 300*1/3 = 100, times 0.5, gives a delay of 50.
     */
    @Override
    public final long getStartDelay(ViewGroup viewGroup, Transition transition, CapturedValues startValues, CapturedValues endValues) {
        CapturedValues positionValues = startValues;
        // With neither capture there is no position to measure, so there is no delay.
        if (startValues == null && endValues == null) {
            return 0L;
        }
        EpicenterSource epicenterCallback = transition.P;
        Rect epicenter = epicenterCallback == null ? null : epicenterCallback.getEpicenter();
        int directionMultiplier;
        // The multiplier is -1, using the start position, when the view is disappearing or its
        // start visibility was recorded as 0. Otherwise it is +1, using the end position.
        if (endValues != null) {
            Integer visibility;
            if (startValues != null && (visibility = (Integer) startValues.values.get("android:visibilityPropagation:visibility")) != null
                    && visibility.intValue() == 0) {
                directionMultiplier = -1;
            } else {
                positionValues = endValues;
                directionMultiplier = 1;
            }
        } else {
            directionMultiplier = -1;
        }
        int viewX = BasePropagation.getViewCoordinate(positionValues, 0);
        int viewY = BasePropagation.getViewCoordinate(positionValues, 1);
        int[] location = new int[2];
        viewGroup.getLocationOnScreen(location);
        int left = Math.round(viewGroup.getTranslationX()) + location[0];
        int top = Math.round(viewGroup.getTranslationY()) + location[1];
        int right = viewGroup.getWidth() + left;
        int bottom = viewGroup.getHeight() + top;
        // Without an epicenter, the container's on-screen centre is used.
        int centerX = epicenter != null ? epicenter.centerX() : (right + left) / 2;
        int centerY = epicenter != null ? epicenter.centerY() : (bottom + top) / 2;
        int side = this.slideEdge;
        // Resolve START/END into LEFT/RIGHT according to the layout direction
        if (side == 8388611) {
            WeakHashMap tags = ViewCompatTags.tags;
            // Layout direction 1 turns START into RIGHT (5), otherwise LEFT (3). END is mirrored
            // the same way.
            side = ViewLayoutCompat.getLayoutDirection(viewGroup) == 1 ? 5 : 3;
        } else if (side == 8388613) {
            WeakHashMap tags = ViewCompatTags.tags;
            side = ViewLayoutCompat.getLayoutDirection(viewGroup) == 1 ? 3 : 5;
        }
        // A LEFT slide measures to the right edge, RIGHT to the left edge, TOP to the bottom edge
        // and BOTTOM to the top edge. Any other edge gives a distance of 0, and so no delay.
        float distance = side != 3 ? side != 5 ? side != 48 ? side != 80 ? 0 : Math.abs(centerX - viewX) + (viewY - top) : Math.abs(centerX - viewX) + (bottom - viewY) : Math.abs(centerY - viewY) + (viewX - left) : Math.abs(centerY - viewY) + (right - viewX);
        int edge = this.slideEdge;
        // This check uses the unresolved slideEdge, so START and END also divide by the width.
        float fraction = distance / ((edge == 3 || edge == 5 || edge == 8388611 || edge == 8388613) ? viewGroup.getWidth() : viewGroup.getHeight());
        long duration = transition.c;
        return Math.round((((duration < 0 ? 300 : duration) * directionMultiplier) / 3.0f) * fraction);
    }
}
