/*
 * Turns one object into several callback interfaces, each forwarding to a static method on
 * StartPageActivity or BaseFragmentActivity. The kind value matters only to test, which picks one
 * of two instructions-container checks. Every other method ignores kind and simply casts its
 * arguments before passing them on.
 */
package se.synenia.media.reader.activity;

import java.util.List;

import se.synenia.media.reader.thread.WorkerThread;
import se.synenia.media.reader.utils.TwoArgFunction;

import unnamed.ActionCallback;
import unnamed.DataCallback;
import unnamed.EventCallback;
import unnamed.TaskResult;

/**
 * Callbacks forwarding to StartPageActivity and BaseFragmentActivity.
 */
public final class StartPageCallback

        implements WorkerThread.OnJobRemovedListener,
                   DataCallback, ActionCallback, EventCallback, TwoArgFunction
{
    // selects which check test() runs
    public final int kind;

    /** @param kind selects which check test() runs */
    public StartPageCallback(int kind) {
        // Fixed for the object's lifetime, so one instance always runs the same check.
        this.kind = kind;
    }

    @Override
    public boolean test(Object object) {
        // The argument must be an Integer. Any other type fails the cast, and a null value fails
        // when it is unboxed for the static check.
        Integer value = (Integer) object;
        switch (kind) {
            // Kind 3 selects the negated check. Every other kind, including 0, tests for an
            // instructions container.
            case 3:
                return StartPageActivity.isNotInstructionsContainer(value);

            default:
                return StartPageActivity.isInstructionsContainer(value);
        }
    }

    @Override
    public void onJobRemoved(Runnable job) {
        BaseFragmentActivity.ActivityThread.cancelIfTileJob(job);
    }

    @Override
    public void apply(Object a, Object b) {
        // Both arguments are cast to raw List and passed on in the same order.
        StartPageActivity.onMainThreadListsReceived((List) a, (List) b);
    }

    @Override
    public void accept(Object b) {
        StartPageActivity.onNotificationStatusToggled((Boolean) b);
    }

    @Override
    public void handle(TaskResult logContext) {
        StartPageActivity.onAppRatingEmpty(logContext);
    }
}
