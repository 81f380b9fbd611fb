/*
 * Coordinates one snackbar record on screen and one waiting record. Show and hide requests go as
 * messages to BaseSnackbar's handler, and timeouts go to this class's own main-looper handler.
 * Each timeout message carries its record as both the message object and the token, so
 * removeCallbacksAndMessages(record) cancels only that record's pending timeout. Only pauseTimeout
 * and resumeTimeout take the lock.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class SnackbarManager {
    public static SnackbarManager instance;
    /**
     * currentRecord is the record being shown, and nextRecord waits until showNext promotes it.
     */
    public SnackbarRecord currentRecord;
    public SnackbarRecord nextRecord;
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback(this, 4));

    /**
     * Cancels the record's timeout and posts what 1 with arg1 i to hide the owner. If the callback
     * reference is already cleared, it does nothing and returns false.
     */
    public final boolean dismiss(SnackbarRecord record, int i) {
        SnackbarCallback callback = (SnackbarCallback) record.callback.get();
        if (callback != null) {
            this.handler.removeCallbacksAndMessages(record);
            BaseSnackbar.handler.sendMessage(BaseSnackbar.handler.obtainMessage(1, i, 0, callback.owner));
            return true;
        }
        return false;
    }

    public final boolean isCurrent(SnackbarCallback callback) {
        SnackbarRecord record = this.currentRecord;
        // Matches by identity, so it is false when nothing is current or callback is null.
        return (record == null || callback == null || record.callback.get() != callback) ? false : true;
    }

    public final void pauseTimeout(SnackbarCallback callback) {
        synchronized (this.lock) {
            if (isCurrent(callback)) {
                SnackbarRecord record = this.currentRecord;
                // The paused flag makes repeated pause calls no-ops, and removing the record's
                // messages stops its timer.
                if (!record.paused) {
                    record.paused = true;
                    this.handler.removeCallbacksAndMessages(record);
                }
            }
        }
    }

    public final void resumeTimeout(SnackbarCallback callback) {
        synchronized (this.lock) {
            if (isCurrent(callback)) {
                SnackbarRecord record = this.currentRecord;
                if (record.paused) {
                    record.paused = false;
                    // Restarts the full duration, not the time left before pausing.
                    scheduleTimeout(record);
                }
            }
        }
    }

    public final void scheduleTimeout(SnackbarRecord record) {
        int i = record.duration;
        // -2 means the record never times out
        if (i == -2) {
            return;
        }
        // Durations are in milliseconds. -1 becomes 1500, 0 or any other negative except -2
        // becomes 2750, and a positive value such as 4000 is used unchanged.
        if (i <= 0) {
            i = i == -1 ? 1500 : 2750;
        }
        // Clearing first keeps at most one pending timeout per record.
        this.handler.removeCallbacksAndMessages(record);
        Handler handler = this.handler;
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), i);
    }

    public final void showNext() {
        SnackbarRecord record = this.nextRecord;
        if (record != null) {
            this.currentRecord = record;
            this.nextRecord = null;
            SnackbarCallback callback = (SnackbarCallback) record.callback.get();
            if (callback != null) {
                BaseSnackbar.handler.sendMessage(BaseSnackbar.handler.obtainMessage(0, callback.owner));
            } else {
                // A cleared callback leaves nothing current, and nextRecord is already null.
                this.currentRecord = null;
            }
        }
    }

    /**
     * Creates the shared instance lazily on first call.
     */
    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }
}
