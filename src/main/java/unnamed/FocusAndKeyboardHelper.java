/*
 * Hides the soft keyboard and moves focus for one view; both operations do nothing when the view
 * is null.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class FocusAndKeyboardHelper extends KeyboardControllerBase {
    public final View view;

    public FocusAndKeyboardHelper(View view) {
        this.view = view;
    }

    @Override
    public void hideKeyboard() {
        View view = this.view;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void requestFocusIfPossible() {
        View view = this.view;
        if (view == null) {
            return;
        }
        View focusTarget;
        // Views in edit mode and text editors take focus themselves; otherwise the view already
        // holding focus in the window is used.
        if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
            focusTarget = view.getRootView().findFocus();
        } else {
            view.requestFocus();
            focusTarget = view;
        }
        if (focusTarget == null) {
            // If nothing in the window has focus, the content root is used instead.
            focusTarget = view.getRootView().findViewById(android.R.id.content);
        }
        // The follow-up work is posted to the target's queue rather than run inline, and only
        // while its window has focus.
        if (focusTarget != null && focusTarget.hasWindowFocus()) {
            focusTarget.post(new ViewRunnable(0, focusTarget));
        }
    }
}
