/*
 * Presents a chip to accessibility services as two virtual views: id 0 for the chip body and id 1
 * for its close icon. Hit testing, the visible-view list, node text and bounds, and click handling
 * all branch on these two ids. State is read directly from the Chip passed in, while the second
 * Chip is handed to the base class as host.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

public final class ChipAccessibilityHelper extends TouchExplorationHelper {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override
    public final int getVirtualViewAt(float x, float y) {
        Chip chipView = this.chip;
        int i = Chip.T;
        // A point maps to 1 only when d() is true and the point lies inside the rectangle returned
        // by Chip.a; every other point, including one off the chip, maps to 0.
        return (!chipView.d() || !Chip.a(this.chip).contains(x, y)) ? 0 : 1;
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        boolean closeIconVisible;
        // Id 0 is always listed. Id 1 is added only when d() is true, the drawable e exists with
        // its close-icon flag set, and the listener h is non-null.
        arrayList.add(0);
        Chip chipView = this.chip;
        int i = Chip.T;
        if (chipView.d()) {
            Chip owner = this.chip;
            ChipIconDrawable drawable = owner.e;
            closeIconVisible = drawable != null && drawable.closeIconVisible;
            if (!closeIconVisible || owner.h == null) {
                return;
            }
            arrayList.add(1);
        }
    }

    @Override
    public final boolean performVirtualViewAction(int virtualViewId, int action, Bundle bundle) {
        boolean handled = false;
        // 16 is AccessibilityNodeInfo.ACTION_CLICK; any other action, or an unknown id, is
        // reported as not handled.
        if (action == 16) {
            if (virtualViewId == 0) {
                // A click on the body goes through the chip's normal click path and returns its
                // result.
                return this.chip.performClick();
            }
            if (virtualViewId == 1) {
                Chip chipView = this.chip;
                chipView.playSoundEffect(0);
                View.OnClickListener onClickListener = this.chip.h;
                // A close-icon click counts as handled only when a listener was there to receive
                // it; the click sound plays either way.
                handled = onClickListener != null;
                if (onClickListener != null) {
                    onClickListener.onClick(chipView);
                }
                if (chipView.P) {
                    // Event type 1 is AccessibilityEvent.TYPE_VIEW_CLICKED, sent for virtual view
                    // 1 only when P is true.
                    chipView.O.sendEventForVirtualView(1, 1);
                }
            }
        }
        return handled;
    }

    @Override
    public final void onInitializeNodeInfo(NodeInfoWrapper node) {
        Chip chipView = this.chip;
        boolean checkable = chipView.e();
        AccessibilityNodeInfo accessibilityNodeInfo = node.info;
        accessibilityNodeInfo.setCheckable(checkable);
        boolean clickable = chipView.isClickable();
        accessibilityNodeInfo.setClickable(clickable);
        node.setClassName(chipView.getAccessibilityClassName());
        CharSequence text = chipView.getText();
        // From API 23 the label is set as node text; older versions get it as content description.
        if (Build.VERSION.SDK_INT >= 23) {
            node.setText(text);
        } else {
            node.setContentDescription(text);
        }
    }

    @Override
    public final void onPopulateNodeText(int virtualViewId, NodeInfoWrapper node) {
        AccessibilityNodeInfo accessibilityNodeInfo = node.info;
        // Every id except 1, including 0, gets an empty description and the fixed bounds in
        // Chip.U.
        if (virtualViewId != 1) {
            node.setContentDescription("");
            accessibilityNodeInfo.setBoundsInParent(Chip.U);
            return;
        }
        Chip chipView = this.chip;
        // A custom close-icon description wins. Otherwise the localized template is filled with
        // the chip text, or an empty string when there is none, and trimmed so no stray space is
        // left.
        CharSequence closeIconContentDescription = chipView.getCloseIconContentDescription();
        if (closeIconContentDescription != null) {
            node.setContentDescription(closeIconContentDescription);
        } else {
            CharSequence text = chipView.getText();
            Context context = chipView.getContext();
            int resId = MaterialStrings.mtrl_chip_close_icon_content_description;
            Object[] formatArgs = new Object[1];
            formatArgs[0] = TextUtils.isEmpty(text) ? "" : text;
            String string = context.getString(resId, formatArgs);
            node.setContentDescription(string.trim());
        }
        accessibilityNodeInfo.setBoundsInParent(Chip.b(chipView));
        // Only the close-icon node advertises a click, which matches the handling for id 1 in
        // performVirtualViewAction.
        node.addAction(NodeAction.CLICK);
        accessibilityNodeInfo.setEnabled(chipView.isEnabled());
    }

    @Override
    public final void setVirtualViewChecked(int virtualViewId, boolean focused) {
        // Only id 1 reacts: the flag is stored in n, and refreshDrawableState makes the chip
        // recompute its drawable state with it.
        if (virtualViewId == 1) {
            Chip chipView = this.chip;
            chipView.n = focused;
            chipView.refreshDrawableState();
        }
    }
}
