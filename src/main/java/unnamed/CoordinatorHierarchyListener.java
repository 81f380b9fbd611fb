/*
 * Hierarchy listener for a CoordinatorLayout that forwards child add and remove events to the
 * layout's own mOnHierarchyChangeListener when one is set.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final CoordinatorLayout layout;

    public CoordinatorHierarchyListener(CoordinatorLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        ViewGroup.OnHierarchyChangeListener userListener;
        userListener = this.layout.mOnHierarchyChangeListener;
        if (userListener != null) {
            userListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        CoordinatorLayout layout = this.layout;
        // On removal the layout is notified through onChildViewsChanged(2) before the user
        // listener sees the event; additions trigger no such call.
        layout.onChildViewsChanged(2);
        ViewGroup.OnHierarchyChangeListener userListener = layout.mOnHierarchyChangeListener;
        if (userListener != null) {
            userListener.onChildViewRemoved(parent, child);
        }
    }
}
