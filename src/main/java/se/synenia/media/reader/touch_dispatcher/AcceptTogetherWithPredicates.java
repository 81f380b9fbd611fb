/*
 * Action that runs when a view joins the touch receiver list: it keeps only the existing receivers
 * that match at least one predicate and then appends the new view.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewPredicate;

public class AcceptTogetherWithPredicates implements Action {

    private List<View> toRemove = new ArrayList<>();
    private ViewPredicate[] predicates;

    public AcceptTogetherWithPredicates(ViewPredicate... predicates) {
        this.predicates = predicates;
    }

    private boolean allowed(View activeView) {
        for (ViewPredicate predicate : predicates) {
            if (predicate.apply(activeView)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void perform(View addedView, List<View> alreadyAddded) {
        // toRemove is a scratch list reused across calls, so it is emptied first. With no
        // predicates, every existing view is dropped.
        toRemove.clear();
        for (View activeView : alreadyAddded) {
            if (!allowed(activeView)) {
                toRemove.add(activeView);
            }
        }
        alreadyAddded.removeAll(toRemove);
        alreadyAddded.add(addedView);
    }
}
