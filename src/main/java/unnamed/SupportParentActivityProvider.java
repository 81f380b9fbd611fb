/*
 * Supplies the Intent used to navigate up to a parent activity.
 */
package unnamed;

import android.content.Intent;

public interface SupportParentActivityProvider {
	Intent getSupportParentActivityIntent();
}
