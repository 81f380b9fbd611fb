package se.synenia.media.reader.utils;

import android.content.Context;

import java.util.HashMap;

import timber.log.Timber;

/**
 * For caching arbitrarily typed data per activity, using the class of the corresponding activity as key.
 */
@Deprecated
public class ActivityLifecycleIndependentDataCache {

    private static final String TAG = ActivityLifecycleIndependentDataCache.class.getSimpleName();

    /**
     * Outer key is the requester's runtime class, so every instance of one activity class shares
     * the same inner map and the same cached objects.
     */
    private static HashMap<Class, HashMap<Class, Object>> sCache = new HashMap<>();
    /**
     * Keyed by the member object itself using its equals/hashCode; entries stay until
     * removeMember, so held objects are never released otherwise.
     */
    private static HashMap<Object, Object> sMemberlikeCache = new HashMap<>();

    public interface Destructable {
        /**
         * Called when a cached object is overwritten.
         */
        void onDestruct();
    }

    /**
     * If the requested object is found in the cache, return it, otherwise create an instance of the request data class and store it.
     * @param requester the object requesting a object
     * @param requestedData the class of data requested, by the type of the requesting object
     * @param <T> the type of affected data
     * @return an object corresponding to the data requested by the given class from the given requesting object.
     */
    public synchronized static <T> T ensure(Context requester, Class<T> requestedData) {
        // The data class doubles as the key, so one cached instance per data class per activity
        // class.
        return ensure(requester, requestedData, requestedData);
    }

    /**
     * If the requested object is found in the cache, return it, otherwise create an instance of the request data class and store it.
     * @param requester the object requesting a object
     * @param key unique key to store and retrieve the object
     * @param requestedData the class of data requested, by the type of the requesting object
     * @param <T> the type of affected data
     * @return an object corresponding to the data requested by the given class from the given requesting object.
     */
    public synchronized static <T> T ensure(Context requester, Class key, Class<T> requestedData) {
        Object o = get(requester, key);
        if (o == null) {
            try {
                // Needs an accessible no-arg constructor; any failure is only logged and o stays
                // null.
                o = requestedData.newInstance();
                put(requester, key, o);
            } catch (Exception e) {
                Timber.e("");
            }
        }
        // After a failed creation this returns null rather than throwing; a stored value of
        // another type under the same key makes cast throw ClassCastException.
        return requestedData.cast(o);
    }

    /**
     * If the requested object is found in the cache, return it, otherwise create an instance of the request data class and store it.
     * @param member the object the data element belongs to.
     * @param requestedData the class of data requested, by the type of the requesting object
     * @param <T> the type of affected data
     * @return an object corresponding to the data requested by the given class from the given requesting object.
     */
    public synchronized static <T> T ensureMember(Object member, Class<T> requestedData) {
        Object o = sMemberlikeCache.get(member);
        if (o == null) {
            try {
                // As in ensure, a failed newInstance leaves no entry and null is returned.
                o = requestedData.newInstance();
                sMemberlikeCache.put(member, o);
            } catch (Exception e) {
                Timber.e("");
            }
        }
        return requestedData.cast(o);
    }

    private static synchronized Object get(Context requester, Class requestedData) {
        // Throws NullPointerException when requester is null.
        HashMap<Class, Object> classDataHashMap = sCache.get(requester.getClass());
        return classDataHashMap == null ? null : classDataHashMap.get(requestedData);
    }

    public static synchronized Object getMember(Object member) {
        return sMemberlikeCache.get(member);
    }

    private static synchronized void put(Context requester, Class requestedData, Object value) {
        HashMap<Class, Object> classDataHashMap = sCache.get(requester.getClass());
        if (classDataHashMap == null) {
            classDataHashMap = new HashMap<>();
            sCache.put(requester.getClass(), classDataHashMap);
        }
        // The previous value is told to destruct only when replaced here; putMember and
        // removeMember never call onDestruct.
        Object currentValue = classDataHashMap.get(requestedData);
        if (currentValue instanceof Destructable) {
            ((Destructable) currentValue).onDestruct();
        }
        classDataHashMap.put(requestedData, value);
    }

    public static synchronized void putMember(Object member, Object value) {
        sMemberlikeCache.put(member, value);
    }

    public static synchronized void removeMember(Object member) {
        sMemberlikeCache.remove(member);
    }
}
