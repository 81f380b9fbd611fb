// Stand-in for androidx.percentlayout.widget.PercentRelativeLayout (androidx.percentlayout, which no
// registry serves here): the app's layouts give it no percent attributes, so it lays out its
// children as the RelativeLayout it extends.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
