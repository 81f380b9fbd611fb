/*
 * Decides how each newly touched view changes the receiver list by choosing an action: the one
 * registered for the view's id, else the first registered type the view is an instance of, else
 * the default. It can also enter an intercepting state once a view with a registered id or exact
 * class is added, and it then ignores later views until the list is empty again.
 */
package se.synenia.media.reader.touch_dispatcher;

import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ViewPredicate;

public class DefaultReceiverFilter implements TouchEventDispatcher.ReceiverFilter {
    private final SparseArray<Action> idBasedActions = new SparseArray<>();
    private final List<Pair<Class, Action>> typeBasedActions = new ArrayList<>();
    private final Action defaultAction;

    private final Set<Integer> interceptingIds = new HashSet<>();
    private final Set<Class> interceptingTypes = new HashSet<>();
    private boolean intercepting = false;

    public void acceptTogetherWith(int viewId, ViewPredicate... predicates) {
        actionForIds(new AcceptTogetherWithPredicates(predicates), viewId);
    }

    public void actionForIds(Action a, int... viewIds) {
        for (int viewId : viewIds) {
            // A later registration for the same id replaces the earlier action.
            idBasedActions.put(viewId, a);
        }
    }

    public void actionForTypes(Action action, Class... types) {
        for (Class type : types) {
            typeBasedActions.add(new Pair<>(type, action));
        }
    }

    public void acceptTogetherWith(Class acceptedProducer, ViewPredicate... predicates) {
        actionForTypes(new AcceptTogetherWithPredicates(predicates), acceptedProducer);
    }

    public void actionForIds(StandardAction a, int... viewIds) {
        actionForIds(a.action, viewIds);
    }

    public void actionForTypes(StandardAction a, Class... types) {
        actionForTypes(a.action, types);
    }

    public DefaultReceiverFilter(StandardAction defaultAction) {
        this.defaultAction = defaultAction.action;
    }

    private Action findActionForView(View view) {
        for (Pair<Class, Action> viewTypeCheck : typeBasedActions) {
            // Types are checked in registration order with isInstance, so a superclass registered
            // before a subclass also wins for the subclass's views.
            if (viewTypeCheck.first.isInstance(view)) {
                return viewTypeCheck.second;
            }
        }
        return null;
    }

    @Override
    public void add(View view, List<View> onList) {
        // An empty list clears any interception left over from earlier adds.
        if (onList.isEmpty()) {
            intercepting = false;
        }

        if (intercepting) {
            return;
        }

        Action action = idBasedActions.get(view.getId());
        if (action == null) {
            action = findActionForView(view);
        }
        if (action == null) {
            action = defaultAction;
        }
        // If no action was found, the list is left unchanged.
        if (action != null) {
            action.perform(view, onList);
        }
        // The intercepting view itself has still been processed above, so interception only blocks
        // views added after it. Type matching here uses the exact class, not subclasses.
        if (interceptingIds.contains(view.getId()) || interceptingTypes.contains(view.getClass())) {
            intercepting = true;
        }
    }

    public void setInterceptingIds(int... viewIds) {
        for (int viewId : viewIds) {
            interceptingIds.add(viewId);
        }
    }

    public void setInterceptingTypes(Class... types) {
        for (Class type : types) {
            interceptingTypes.add(type);
        }
    }
}
