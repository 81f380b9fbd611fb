/*
 * View predicate that matches views whose id is in the set given to the constructor.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import unnamed.ViewPredicate;

public class Ids implements ViewPredicate {
    private final Set<Integer> ids = new HashSet<>();

    public boolean apply(View view) {
        return ids.contains(view.getId());
    }

    @Override
    public boolean apply(Object o) {
        // The cast is unchecked, so a non-View argument throws ClassCastException.
        return apply((View) o);
    }

    public Ids(int... viewIds) {
        for (int id : viewIds) {
            ids.add(id);
        }
    }
}
