/*
 * Holds one SlidingPaneLayout, set in the constructor and final afterwards.
 */
package unnamed;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public final class SlidingPaneHolder {
    public final SlidingPaneLayout pane;

    public SlidingPaneHolder(SlidingPaneLayout slidingPaneLayout) {
        this.pane = slidingPaneLayout;
    }
}
