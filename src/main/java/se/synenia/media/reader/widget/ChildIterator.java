/*
 * Walks a ViewGroup's children by index, reading the child count on every call so that it tracks
 * children added or removed in the meantime. remove deletes the child that next most recently
 * returned from the parent.
 */
package se.synenia.media.reader.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

public class ChildIterator implements Iterator<View> {

    private final ViewGroup parentView;

    private int pos = 0;

    public ChildIterator(ViewGroup parentView) {
        this.parentView = parentView;
    }

    @Override
    public boolean hasNext() {
        return pos < parentView.getChildCount();
    }

    @Override
    public View next() {
        if (pos < parentView.getChildCount()) {
            View child = parentView.getChildAt(pos++);
            return child;
        }
        // Once the children are exhausted this returns null, rather than throwing
        // NoSuchElementException as Iterator normally does.
        return null;
    }

    @Override
    public void remove() {
        // Calling remove before any next has nothing to remove, so it does nothing.
        if (pos > 0) {
            // Step back so the child that moves into the removed slot is not skipped.
            parentView.removeViewAt(--pos);
        }
    }
}
