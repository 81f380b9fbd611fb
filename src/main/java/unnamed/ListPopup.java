/*
 * Contract for a popup that shows an adapter's list with an optional prompt. Callers can place it
 * by offsets, size and style it, select a position, ask whether it is showing, and dismiss it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopup {
    public void setPromptText(CharSequence text);

    public void setSelection(int position);

    public void dismiss();

    public void setSize(int width, int height);

    public CharSequence getPromptText();

    public Drawable getBackground();

    public int getHorizontalOffset();

    public int getVerticalOffset();

    public boolean isShowing();

    public void setAdapter(ListAdapter adapter);

    public void setBackgroundDrawable(Drawable background);

    public void setHorizontalOffset(int offset);

    public void setVerticalOffset(int offset);
}
