/*
 * Reports whether a View is in the middle of a layout pass, through View.isInLayout.
 */
package unnamed;

import android.view.View;

public abstract class ViewLayoutUtil {
    public static boolean isInLayoutPass(View view) {
        return view.isInLayout();
    }
}
