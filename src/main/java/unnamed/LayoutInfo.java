/*
 * Read-only view of a laid-out item: its layout params, sizes, and start and end positions.
 */
package unnamed;

import android.view.ViewGroup;

public interface LayoutInfo {
   ViewGroup.LayoutParams getLayoutParams();

   int getMeasuredSize();

   int getSize();

   int getStart();

   int getEnd();
}
