/*
 * Abstract base for view holders that only passes the item view to
 * androidx.recyclerview.widget.q's constructor.
 */
package unnamed;

import android.view.View;

public abstract class ViewHolderBase extends androidx.recyclerview.widget.q {
    public ViewHolderBase(View view) {
        super(view);
    }
}
