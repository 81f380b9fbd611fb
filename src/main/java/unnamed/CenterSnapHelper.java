/*
 * Snaps a RecyclerView so that the child nearest the centre of the visible area ends up centred.
 * attachToRecyclerView registers a scroll listener and this object as the fling listener, then
 * snaps at once. snapToTargetExistingView picks the centre view with findSnapView, measures its
 * offset with calculateDistanceToFinalSnap and passes that offset to the RecyclerView's m0.
 * Orientation metrics are cached, and a new one is created whenever the layout manager changes.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

public class CenterSnapHelper extends FlingListenerBase {
   /**
    * One instance is created per helper, so the object added to a RecyclerView is the same one
    * removed from it when the helper moves to another view.
    */
   public final ScrollListener scrollListener = new ScrollListener(this);
   public RecyclerView recyclerView;
   public androidx.recyclerview.widget.f horizontalHelper;
   public androidx.recyclerview.widget.g verticalHelper;

   // Offset of the view's center from the center of the layout's visible area.
   public static int distanceToCenter(View view, OrientationMetrics metrics) {
      int viewStart = metrics.getViewStart(view);
      int viewSize = metrics.getViewSize(view);
      // Example: a view starting at 100 with size 50 in a container starting at 0 with size 400
      // gives 100 + 25 - (0 + 200) = -75. A negative result means the view's centre lies before
      // the container's centre.
      return viewStart + viewSize / 2 - (metrics.getContainerStart() + metrics.getContainerSize() / 2);
   }

   /**
    * Returns null when there are no children. Because the comparison is strict, the first child
    * found wins a tie in distance.
    */
   public static View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationMetrics metrics) {
      int childCount = layoutManager.getChildCount();
      if (childCount == 0) {
         return null;
      } else {
         int center = metrics.getContainerStart() + metrics.getContainerSize() / 2;
         View closest = null;
         int closestDistance = Integer.MAX_VALUE;

         for(int index = 0; index < childCount; ++index) {
            View child = layoutManager.getChildAt(index);
            int distance = metrics.getViewStart(child);
            distance = Math.abs(distance + metrics.getViewSize(child) / 2 - center);
            if (distance < closestDistance) {
               closest = child;
               closestDistance = distance;
            }
         }

         return closest;
      }
   }

   public final OrientationMetrics getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
      OrientationMetrics helper = this.horizontalHelper;
      // The cached metrics are kept only while they were built for this same layout manager;
      // otherwise they are rebuilt, so metrics for a replaced manager are never reused.
      if (helper == null || helper.layoutManager != layoutManager) {
         this.horizontalHelper = new androidx.recyclerview.widget.f(layoutManager);
      }

      return this.horizontalHelper;
   }

   public final OrientationMetrics getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
      OrientationMetrics helper = this.verticalHelper;
      if (helper == null || helper.layoutManager != layoutManager) {
         this.verticalHelper = new androidx.recyclerview.widget.g(layoutManager);
      }

      return this.verticalHelper;
   }

   public final void snapToTargetExistingView() {
      RecyclerView recyclerView = this.recyclerView;
      if (recyclerView != null) {
         RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
         if (layoutManager != null) {
            View snapView = this.findSnapView(layoutManager);
            if (snapView != null) {
               int[] distance = this.calculateDistanceToFinalSnap(layoutManager, snapView);
               // A view that is already centred on both axes produces no scroll call.
               if (distance[0] != 0 || distance[1] != 0) {
                  this.recyclerView.m0(distance[0], distance[1]);
               }

            }
         }
      }
   }

   public final void attachToRecyclerView(RecyclerView recyclerView) {
      RecyclerView current = this.recyclerView;
      // Attaching the same RecyclerView again is a no-op, and passing null detaches from the
      // current one.
      if (current != recyclerView) {
         ScrollListener listener = this.scrollListener;
         if (current != null) {
            current.f0(listener);
            // The old view loses both its scroll listener and its fling listener before the field
            // is switched to the new view.
            this.recyclerView.setOnFlingListener(null);
         }

         this.recyclerView = recyclerView;
         if (recyclerView != null) {
            // Another fling listener already present makes this throw IllegalStateException. By
            // then the field has already been set to the new view.
            if (recyclerView.getOnFlingListener() == null) {
               this.recyclerView.j(listener);
               this.recyclerView.setOnFlingListener(this);
               new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
               this.snapToTargetExistingView();
            } else {
               throw new IllegalStateException("An instance of OnFlingListener already set.");
            }
         }
      }
   }

   public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view) {
      int[] distance = new int[2];
      // Index 0 holds the horizontal offset and index 1 the vertical offset; an axis the layout
      // manager cannot scroll gets 0.
      if (layoutManager.canScrollHorizontally()) {
         distance[0] = distanceToCenter(view, this.getHorizontalHelper(layoutManager));
      } else {
         distance[0] = 0;
      }

      if (layoutManager.canScrollVertically()) {
         distance[1] = distanceToCenter(view, this.getVerticalHelper(layoutManager));
      } else {
         distance[1] = 0;
      }

      return distance;
   }

   public View findSnapView(RecyclerView.LayoutManager layoutManager) {
      OrientationMetrics metrics;
      // When both axes can scroll, vertical is chosen. A layout manager that scrolls in neither
      // direction yields no snap view.
      if (layoutManager.canScrollVertically()) {
         metrics = this.getVerticalHelper(layoutManager);
      } else {
         if (!layoutManager.canScrollHorizontally()) {
            return null;
         }

         metrics = this.getHorizontalHelper(layoutManager);
      }

      return findCenterView(layoutManager, metrics);
   }
}
