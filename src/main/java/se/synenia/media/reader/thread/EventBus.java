/*
 * Delivers event objects to subscriber methods found by reflection at register time. Those methods
 * are public, named onEvent plus any suffix, and take one parameter. Subscriptions are stored
 * twice: by exact event class, for post(), and by subscriber, for unregister(). Both maps change
 * together inside synchronized methods. Each subscription takes its delivery thread from the
 * method name's suffix and hands the call off through Dispatch.async. postSticky() also keeps the
 * latest event of each class, so a later register() delivers it at once.
 */
package se.synenia.media.reader.thread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    /**
     * Shared instance from getDefault(); named buses from get() are separate objects with their
     * own maps.
     */
    private static EventBus smDefaultBus = new EventBus();

    private static Map<String, EventBus> smCustomBuses = new HashMap<String, EventBus>();

    final private Map<Class<?>, Object> mStickyEvents     = new HashMap<Class<?>, Object>();
    final private Map<Class<?>, List<EventSubscription>> mSubscriptions = new HashMap<Class<?>, List<EventSubscription>>();
    /**
     * Keyed by the subscriber object itself, so the bus holds a strong reference to it until
     * unregister(subscriber) removes it.
     */
    final private Map<Object, List<EventSubscription>> mSubscribers = new HashMap<Object, List<EventSubscription>>();   // keep ref to subscriber

    // Prealloc a temp buffer to avoid allocation
    final private List<EventSubscription> tempList = new ArrayList<EventSubscription>();

    public enum ReceivingThread{MAIN, BACKGROUND, UNCONFINED};

    public static class EventSubscription {
        final Object subscriber;          // Keep reference to subscriber as callback could be static
        final Class<?> eventClass;
        final ReceivingThread receivingThread;
        final EventCallback callback;

        public <EventType> EventSubscription(final Object subscriber, final Class<EventType> eventClass,
                                           final EventCallback<EventType> callback, final ReceivingThread receivingThread) {
            this.subscriber = subscriber;
            this.eventClass = eventClass;
            this.receivingThread = receivingThread;
            this.callback = callback;
        }

        public Class<?> getEventClass() {
            return eventClass;
        }

        public Object getSubscriber() {
            return subscriber;
        }

        /**
         * MAIN and BACKGROUND hand the call to Dispatch.async and return at once; UNCONFINED calls
         * back on the posting thread while post() still holds the bus lock.
         */
        public void invoke(final Object event) {
            switch (receivingThread) {
                case MAIN:
                    Dispatch.async.main(() -> callback.onEvent(event));
                    break;
                case BACKGROUND:
                    Dispatch.async.bg(() -> callback.onEvent(event));
                    break;
                case UNCONFINED:
                    callback.onEvent(event);
                    break;
            }
        }
    }


    /**
     * Removes every subscription of the object from both maps and drops any per-class list left
     * empty; an unknown subscriber is a no-op.
     */
    public synchronized void unregister(final Object subscriber) {
        // Remove subscriber from mSubscribers
        List<EventSubscription> subscriptions = mSubscribers.get(subscriber);
        if (subscriptions == null)
            return;

        mSubscribers.remove(subscriber);
        // Remove subscriber entry for each subscription in mSubscriptions
        for (EventSubscription subscription : subscriptions) {
            List<EventSubscription> subscN = mSubscriptions.get(subscription.getEventClass());
            if (subscN == null)
                continue;

            subscN.remove(subscription);

            if (subscN.isEmpty())
                mSubscriptions.remove(subscription.getEventClass());
        }
    }

    /**
     * Removes only this subscriber's subscriptions for eventClass, matching on class equality in
     * the subscriber's list and on identity in the per-class list. Example: a subscriber with
     * onEventFoo(Foo) and onEventBar(Bar), unregistered for Foo, keeps its Bar subscription and
     * stays registered.
     */
    public synchronized <EventType> void unregister(final Object subscriber, final Class<EventType> eventClass) {
        // Remove subscriber from mSubscribers
        List<EventSubscription> subscriptions = mSubscribers.get(subscriber);
        if (subscriptions == null)
            return;

        tempList.clear();
        for (EventSubscription subscription : subscriptions) {
            if (subscription.getEventClass().equals(eventClass))
                tempList.add(subscription);
        }

        subscriptions.removeAll(tempList);
        if (subscriptions.isEmpty())
            mSubscribers.remove(subscriber);

        // Remove subscriber entry for each subscription in mSubscriptions
        List<EventSubscription> subscN = mSubscriptions.get(eventClass);
        if (subscN == null)
            return;

        tempList.clear();
        for (EventSubscription sub : subscN) {
            if (sub.getSubscriber() == subscriber)
                tempList.add(sub);
        }

        subscN.removeAll(tempList);
        if (subscN.isEmpty())
            mSubscriptions.remove(eventClass);            // Remove event subscription list as empty
    }

    /**
     * Both maps are filled before the sticky check, because triggerStickyEvent() looks the
     * subscriber up in mSubscribers.
     */
    private void addSubscription(final Object subscriber, final EventSubscription subscription) {
        final Class<?> eventClass = subscription.getEventClass();
        List<EventSubscription> subscN = mSubscriptions.get(eventClass);
        if (subscN == null) {
            subscN = new ArrayList<EventSubscription>();
            mSubscriptions.put(eventClass, subscN);
        }

        subscN.add(subscription);

        List<EventSubscription> subscr = mSubscribers.get(subscriber);
        if (subscr == null) {
            subscr = new ArrayList<EventSubscription>();
            mSubscribers.put(subscriber, subscr);
        }

        subscr.add(subscription);

        // Deliver any sticky event to the new subscriber
        triggerStickyEvent(eventClass, subscriber);
    }

    private void triggerStickyEvent(final Class<?> eventClass, final Object subscriber) {
        Object event = mStickyEvents.get(eventClass);
        if (event == null)
            return;

        if (!mSubscribers.containsKey(subscriber))
            return;

        // Scan subscriptions for event rather than mSubscriptions above which may be mixed with other subscribers of same event
        List<EventSubscription> subscriptions= mSubscribers.get(subscriber);
        if (subscriptions == null)
            return;

        for (EventSubscription subscription : subscriptions) {
            // Only subscriptions for this event class get the sticky event; other classes the
            // subscriber listens to are skipped.
            if (!subscription.getEventClass().equals(eventClass))
                continue;

            subscription.invoke(event);
        }
    }

    public synchronized boolean hasSubscriberForEvent(final Class<?> eventClass) {
        List<EventSubscription> subscN = mSubscriptions.get(eventClass);
        return  (subscN != null) && (!subscN.isEmpty());
    }

    public synchronized boolean isRegistered(final Object subscriber) {
        return mSubscribers.containsKey(subscriber);
    }

    public synchronized <EventType> void post(final EventType event) {
        // Lookup uses the event's exact runtime class, so a method that takes a superclass or
        // interface of the event is not matched.
        List<EventSubscription> subscN = mSubscriptions.get(event.getClass());
        if (subscN == null)
            return;

        // Iterates over a copy, so an UNCONFINED callback that registers or unregisters on the
        // same thread, re-entering these synchronized methods, does not change the list being
        // walked.
        for (EventSubscription subsc : new ArrayList<EventSubscription>(subscN)) {
            subsc.invoke(event);
        }
    }

    public synchronized <EventType> void postSticky(final EventType event) {
        // Keeps only the latest event per exact class, replacing any earlier one, and still posts
        // it to current subscribers.
        mStickyEvents.put(event.getClass(), event);
        post(event);
    }


    public synchronized void register(final Object subscriber) {
        // Find all registration methods
        final Method[] methods = subscriber.getClass().getMethods();

        for (final Method method: methods) {
            // Lower-casing makes the prefix and suffix checks case-insensitive. Example:
            // onEventMainThread(Foo) gives a MAIN subscription for Foo,
            // onEventUnconfinedThread(Foo) gives UNCONFINED, and onEventFoo(Foo) falls back to
            // BACKGROUND.
            String methodName= method.getName().toLowerCase();
            if (!methodName.startsWith("onevent"))
                continue;

            // Get parameter, should only be one
            Class<?> params[] = method.getParameterTypes();
            if (params.length != 1)
                continue;

            // Get desired delivery thread
            ReceivingThread recThread;
            if (methodName.endsWith("mainthread"))
                recThread = ReceivingThread.MAIN;
            else if (methodName.endsWith("unconfinedthread"))
                recThread = ReceivingThread.UNCONFINED;
            else
                recThread = ReceivingThread.BACKGROUND;

            // The subscription invokes the method reflectively from a lambda
            Class<?> eventClass =  params[0];


            final EventSubscription subscription = new EventSubscription(
                    subscriber,
                    eventClass,
                    (event) -> {
                        try {
                            // An exception thrown by the subscriber method arrives wrapped in
                            // InvocationTargetException and is only printed, so delivery to other
                            // subscribers goes on.
                            method.invoke(subscriber, event);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }, recThread);

            addSubscription(subscriber, subscription);
        }
    }


    public synchronized <EventType> void removeStickyEvent(final EventType event) {
        // Removal is keyed by the argument's class, so any instance of that class clears the
        // stored event.
        mStickyEvents.remove(event.getClass());
    }


    /**
     * Creates a bus the first time a name is asked for; the static lock makes concurrent callers
     * with the same name get one instance.
     */
    public static synchronized EventBus get(final String busName) {
        if (!smCustomBuses.containsKey(busName))
            smCustomBuses.put(busName, new EventBus());

        return smCustomBuses.get(busName);
    }

    public static EventBus getDefault() {
        return smDefaultBus;
    }

}
