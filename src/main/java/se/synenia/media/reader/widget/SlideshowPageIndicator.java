/*
 * Small "current/total" badge for a slideshow: the constructor builds a 50x30 dp row holding one
 * centred label with a background drawable. The setters rewrite the label text or recolour it for
 * a display mode.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.utils.ViewUtils;

import androidx.core.graphics.drawable.DrawableCompat;

public class SlideshowPageIndicator extends LinearLayout {

    private View view;
    private int  totalItemCount = 1;
    private int  currentItem    = 1;

    public SlideshowPageIndicator(Context context) {
        super(context);

        // The label is found by id in the built row and given 17 sp text.
        view = createView(context);
        TextView label = view.findViewById(R.id.image_slideshow_indicator_label);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        addView(view);
    }

    /**
     * The label fills the fixed-size row and carries the id that the other methods use to look it
     * up.
     */
    private View createView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(
                new LayoutParams(ViewUtils.dpToPx(50), ViewUtils.dpToPx(30)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        TextView label = new TextView(context);
        label.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        label.setId(R.id.image_slideshow_indicator_label);
        label.setTypeface(Font.LATO.getTypeface(context, FontWeight.REGULAR));
        label.setGravity(Gravity.CENTER);
        label.setBackgroundResource(R.drawable.slideshow_indicator_background);
        linearLayout.addView(label);

        return linearLayout;
    }

    /**
     * Each setter refreshes the label at once; until one is called, the label stays empty even
     * though both counts default to 1.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        updateLabel();
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
        updateLabel();
    }

    public void updateLabel() {
        TextView label = view.findViewById(R.id.image_slideshow_indicator_label);
        // Example: a currentItem of 3 and a totalItemCount of 12 give "3/12"; there is no range
        // check, so values are shown as given.
        label.setText(String.format("%d/%d", currentItem, totalItemCount));
    }

    /**
     * Inverts the mode's colours: the badge background is tinted with the foreground colour and
     * the text uses the background colour.
     */
    public void setDisplayMode(Context context, DisplayMode displayMode) {
        Drawable backgroundDrawable = context.getResources().getDrawable(
                R.drawable.slideshow_indicator_background);
        DrawableCompat.setTint(backgroundDrawable,
                displayMode.getColor(DisplayMode.ColorType.foregroundColor, context));
        TextView label = view.findViewById(R.id.image_slideshow_indicator_label);
        label.setBackgroundDrawable(backgroundDrawable);
        label.setTextColor(displayMode.getColor(DisplayMode.ColorType.backgroundColor, context));
    }
}
