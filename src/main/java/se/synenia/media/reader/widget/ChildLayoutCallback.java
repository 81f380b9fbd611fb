package se.synenia.media.reader.widget;

import android.view.View;

/**
 * Receives the rectangle a layout pass computed for one child, relative to the parent.
 */
public interface ChildLayoutCallback {
    /**
     * As in View.layout(): width is right - left and height is bottom - top.
     */
    void doLayout(View view, int left, int top, int right, int bottom);
}
