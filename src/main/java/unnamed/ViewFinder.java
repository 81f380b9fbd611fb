/*
 * Returns the view with the given id, cast unchecked to the caller's type.
 */
package unnamed;

import android.app.Activity;

public abstract class ViewFinder {
    public static <T> T findViewById(Activity activity, int i) {
        return (T) activity.requireViewById(i);
    }
}
