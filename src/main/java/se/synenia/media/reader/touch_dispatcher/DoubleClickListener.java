/*
 * Turns pointer-up events into single or double clicks. A first release schedules a delayed single
 * click, and a second release before that click runs cancels it and reports a double click
 * instead. A pointer going down restarts the pending delay.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.view.View;

import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.TaskHandler;

public abstract class DoubleClickListener implements TouchEventDispatcher.OnClickListener {
    private int numberOfClicks = 0;
    private TaskHandler clickTask = null;
    private Runnable singleClick = null;
    private static final int DOUBLE_CLICK_TIME_DELTA = 350;

    @Override
    public void onPointerUp(View view, float x, float y) {
        numberOfClicks++;
        if (numberOfClicks == 1) {
            singleClick = () -> onSingleClick(view, x, y);
            // The lambda captures this first click's view and coordinates, which are what a later
            // single click reports.
            scheduleSingleClick();
        } else if (numberOfClicks >= 2) {
            cancelClickTask();
            onDoubleClick(view, x, y);
            numberOfClicks = 0;
        }
    }

    public abstract void onSingleClick(View view, float x, float y);

    public abstract void onDoubleClick(View view, float x, float y);

    @Override
    public void onScreenPointerDown() {
        cancelClickTask();
        // Rescheduling here restarts the full delay window, so a press that follows one click
        // postpones the single click.
        if (numberOfClicks == 1) {
            scheduleSingleClick();
        }
    }

    private void scheduleSingleClick() {
        clickTask = Dispatch.after(DOUBLE_CLICK_TIME_DELTA).main(() -> {
            if (numberOfClicks == 1) {
                singleClick.run();
            }
            numberOfClicks = 0;
        });
    }

    private void cancelClickTask() {
        if (clickTask != null && !clickTask.isCancelled()) {
            clickTask.cancel();
        }
        clickTask = null;
    }
}
