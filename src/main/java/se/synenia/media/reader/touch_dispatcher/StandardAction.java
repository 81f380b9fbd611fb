package se.synenia.media.reader.touch_dispatcher;

import android.view.View;
import android.view.ViewParent;

import java.util.Iterator;
import java.util.List;

public enum StandardAction {
    /** The view receives the gesture together with the views already on the list. */
    ACCEPT(new Action() {
        @Override
        public void perform(View addedView, List<View> alreadyAddded) {
            // No duplicate check is made, so the list keeps whatever is added.
            alreadyAddded.add(addedView);
        }
    }),
    /** The view receives the gesture and its ancestors on the list no longer do. */
    STEAL_FROM_PARENTS(new Action() {
        @Override
        public void perform(View addedView, List<View> alreadyAddded) {
            Iterator<View> iterator = alreadyAddded.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                // Walks every ancestor of the added view, so a grandparent on the list is removed
                // as well.
                for (ViewParent parent = addedView.getParent(); parent != null; parent = parent.getParent()) {
                    if (parent == view) {
                        iterator.remove();
                        // One matching ancestor is enough to drop this view; removing through the
                        // iterator keeps the loop valid.
                        break;
                    }
                }
            }
            alreadyAddded.add(addedView);
        }
    }),
    /** The view does not receive the gesture. */
    IGNORE(new Action() {
        @Override
        public void perform(View addedView, List<View> alreadyAddded) {
        }
    });

    public final Action action;

    StandardAction(Action action) {
        this.action = action;
    }
}
