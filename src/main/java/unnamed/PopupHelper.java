/*
 * Supplies the popup for a touch-forwarding listener and decides when forwarding starts and stops,
 * for one of three targets picked by kind: an ActionMenuItemView (0), an ActivityChooserView (1),
 * or a ListPopupWindow itself (any other value). Starting forwarding opens the popup, stopping it
 * dismisses the popup.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActivityChooserView;
import androidx.appcompat.widget.ListPopupWindow;

public final class PopupHelper extends ForwardingTouchListener {
    public final int kind;
    public final Object target;

    public PopupHelper(View view, int i, Object obj) {
        super(view);
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final ShowablePopup getPopup() {
        switch (this.kind) {
            case 0: {
                // For a menu item the popup is reached through the item's callback, whose
                // presenter holds the action button popup; a missing callback or helper yields
                // null.
                MenuPopupCallback callback = ((ActionMenuItemView) this.target).mPopupCallback;
                MenuPopupView popup = null;
                if (callback != null) {
                    SubmenuPopupHelper helper = ((PresenterPopupCallback) callback).presenter.actionButtonPopup;
                    if (helper != null) {
                        popup = helper.getPopup();
                    }
                }
                return popup;
            }
            case 1:
                return ((ActivityChooserView) this.target).getListPopupWindow();
            default:
                return (ListPopupWindow) this.target;
        }
    }

    @Override
    public final boolean onForwardingStarted() {
        switch (this.kind) {
            case 0: {
                ActionMenuItemView actionMenuItemView = (ActionMenuItemView) this.target;
                MenuItemInvoker invoker = actionMenuItemView.mItemInvoker;
                // Forwarding starts only if the item invocation reports success and the popup it
                // produced is now showing.
                if (invoker != null && invoker.invokeItem(actionMenuItemView.mItemData)) {
                    ShowablePopup popup = getPopup();
                    return popup != null && popup.isShowing();
                }
                return false;
            }
            case 1: {
                ActivityChooserView chooserView = (ActivityChooserView) this.target;
                // Shows the popup when the view is attached but shows no popup. Forwarding always
                // starts.
                if (!chooserView.isShowingPopup() && chooserView.mIsAttachedToWindow) {
                    chooserView.showPopup();
                }
                return true;
            }
            default: {
                ShowablePopup popup = getPopup();
                // show is called only when the popup exists and is not yet visible; true is
                // returned even when there is no popup.
                if (popup != null && !popup.isShowing()) {
                    popup.show();
                }
                return true;
            }
        }
    }

    @Override
    public final boolean onForwardingStopped() {
        switch (this.kind) {
            // The chooser view dismisses its own popup; kind 0 falls to the default branch and
            // dismisses whatever getPopup returns.
            case 1:
                ((ActivityChooserView) this.target).dismissPopup();
                return true;
            default: {
                ShowablePopup popup = getPopup();
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                return true;
            }
        }
    }

    /**
     * Shortcut for a menu item view, which serves both as the anchor view and as the kind 0
     * target.
     */
    public PopupHelper(ActionMenuItemView actionMenuItemView) {
        super(actionMenuItemView);
        this.kind = 0;
        this.target = actionMenuItemView;
    }
}
