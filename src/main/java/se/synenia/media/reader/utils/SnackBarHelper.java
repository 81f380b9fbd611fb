/*
 * Shows app-wide snackbars on the content view of the current activity, one at a time, through a
 * shared static queue. Each show method builds a snackbar with the top bar colour, a white action
 * label and a dismissal callback, then hands it to addToQueue. addToQueue keeps at most three
 * waiting and shows the head of the queue. When a snackbar is dismissed, the callback removes it
 * from the queue and shows the next one, so the head of the list is the one on screen.
 */
package se.synenia.media.reader.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.SnackbarContentLayout;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.base.R;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class SnackBarHelper {
    /**
     * Shared by every show method and every callback; the first element is the snackbar being
     * shown, and it leaves the list only when its dismissal callback fires.
     */
    private static List<Snackbar> snackbarQueue = new ArrayList<>();

    private static void addToQueue (Snackbar snackBar) {
        // With three already waiting, the new snackbar is neither added nor ever shown, but the
        // head is still shown again below.
        if (snackbarQueue.size() < 3) {
            snackbarQueue.add(snackBar);
        }
        if (snackbarQueue.size() > 0) {
            snackbarQueue.get(0).show();
        }
    }

    /**
     * The clicked view is not used; the dismissal reaches the callback, which advances the queue.
     */
    private static void dismissWithAction(Snackbar snackBar, View parent) {
        snackBar.dismiss();
    }

    // Shows the next queued snackbar once the current one is dismissed
    public static class snackbarCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
        private snackbarCallback() {
        }

        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            // Whatever the dismiss event (timeout, swipe or action), the snackbar leaves the queue
            // here, which is what frees a slot for addToQueue.
            snackbarQueue.remove(transientBottomBar);
            if (!snackbarQueue.isEmpty()) {
                snackbarQueue.get(0).show();
            }
        }
    }

    public static void showSnackBar(final String message) {
        View parent = getView();
        if (parent == null) {
            return;
        }
        // The material library reads a positive duration as milliseconds, so this snackbar stays
        // for two seconds.
        Snackbar snackBar = Snackbar.make(parent, message, 2000);
        snackBar.addCallback(new snackbarCallback());
        int bgColor = Preferences.getTopbarColor();
        // The action label colour is set by reaching into the first child of the snackbar view,
        // which the cast expects to be a SnackbarContentLayout.
        snackBar.getView().setBackgroundColor(bgColor);
        ((SnackbarContentLayout) ((ViewGroup) snackBar.getView()).getChildAt(0)).getActionView().setTextColor(Color.WHITE);
        snackBar.setAction(snackBar.getContext().getText(R.string.snackbar_dismiss), view -> dismissWithAction(snackBar, view));
        addToQueue(snackBar);
    }

    public static void showSnackBarWithAction(final String message, String actionName, View.OnClickListener onClickListener) {
        View parent = getView();
        if (parent == null) {
            return;
        }
        Snackbar snackBar = Snackbar.make(parent, message, 2000);
        snackBar.addCallback(new snackbarCallback());
        int bgColor = Preferences.getTopbarColor();
        snackBar.getView().setBackgroundColor(bgColor);
        ((SnackbarContentLayout) ((ViewGroup) snackBar.getView()).getChildAt(0)).getActionView().setTextColor(Color.WHITE);
        snackBar.setAction(actionName, onClickListener);
        addToQueue(snackBar);
    }

    public static void showSnackBarWithAction(final String message, String actionName, Runnable runnable) {
        View parent = getView();
        if (parent == null) {
            return;
        }
        // The runnable variant keeps its snackbar for five seconds, unlike the two seconds of the
        // listener variant.
        Snackbar snackBar = Snackbar.make(parent, message, 5000);
        snackBar.addCallback(new snackbarCallback());
        int bgColor = Preferences.getTopbarColor();
        snackBar.getView().setBackgroundColor(bgColor);
        ((SnackbarContentLayout) ((ViewGroup) snackBar.getView()).getChildAt(0)).getActionView().setTextColor(Color.WHITE);
        snackBar.setAction(actionName, view -> runActionRunnable(runnable, view));
        addToQueue(snackBar);
    }

    /**
     * duration goes straight to Snackbar.make, so it may be one of the library's length constants
     * or a count of milliseconds.
     */
    public static void showSnackBar(final String message, final int duration) {
        View parent = getView();
        if (parent == null) {
            return;
        }
        Snackbar snackBar = Snackbar.make(parent, message, duration);
        snackBar.addCallback(new snackbarCallback());
        int bgColor = Preferences.getTopbarColor();
        snackBar.getView().setBackgroundColor(bgColor);
        ((SnackbarContentLayout) ((ViewGroup) snackBar.getView()).getChildAt(0)).getActionView().setTextColor(Color.WHITE);
        snackBar.setAction(snackBar.getContext().getText(R.string.snackbar_dismiss), view -> dismissWithAction(snackBar, view));
        addToQueue(snackBar);
    }

    /**
     * Needs a current activity; returns null only when that activity has no content view, which
     * the callers treat as nothing to show.
     */
    private static View getView() {
        Activity activity = SyneniaReaderApplication.getCurrentActivity();
        View parent = activity.findViewById(android.R.id.content);
        return parent;
    }

    /**
     * The clicked view is ignored; after an action click the library dismisses the snackbar
     * itself.
     */
    private static void runActionRunnable(Runnable runnable, View view) {
        runnable.run();
    }
}
