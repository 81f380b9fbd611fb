package se.synenia.media.reader.touch_dispatcher;

import android.view.View;

import java.util.List;

/**
 * Decides how a view under the pointer joins the list of views that receive the gesture.
 */
public interface Action {
    /**
     * May change alreadyAddded; the order of the list is the order of delivery.
     */
    void perform(View addedView, List<View> alreadyAddded);
}
