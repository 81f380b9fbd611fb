/*
 * Static helpers over collections and arrays, driven by small callback interfaces: linear search,
 * in-place removal, filtering into a new list, and mapping into a new list or typed array. Each
 * helper walks its input once, in iteration order.
 */
package se.synenia.media.reader.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ArrayUtils {

    /**
     * Returns the position of the first match in iteration order, or -1; for [a, b, c] and a
     * predicate matching b, the result is 1.
     */
    public static <T> int indexOf(Collection<T> objects, Predicate<T> predicate) {
        int index = 0;
        for (T object : objects) {
            if (predicate.test(object)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Removes through the iterator, so the collection must support Iterator.remove; an empty
     * collection is left untouched.
     */
    public static <T> void removeAll(Collection<T> objects, Predicate<T> predicate) {
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (predicate.test((T) o)) {
                iterator.remove();
            }
        }
    }

	public interface Predicate<T> {
		boolean test(T object);
	}

	public interface Callback<T> {
		void run(T object);
	}

    public interface Reducer<X, Y> {
        Y reduce(X element, Y collection);
    }

    public static <X, Y> List<Y> convert(Collection<X> from, Converter<X, Y> converter) {
        List<Y> dest = new ArrayList<>();
        for (X object : from) {
            dest.add(converter.convert(object));
        }
        return dest;
    }

    /**
     * Array.newInstance gives the result the runtime component type toClass and the input's
     * length; a converted value of another type throws ArrayStoreException.
     */
    public static <X, Y> Y[] convert(X[] from, Class<Y> toClass, Converter converter) {
        Y[] dest = (Y[]) Array.newInstance(toClass, from.length);
        for (int i = 0; i < from.length; i++) {
            dest[i] = (Y) converter.convert(from[i]);
        }
        return dest;
    }

	/**
	 * Returns a new list in input order and leaves the input unchanged; no match gives an empty
	 * list.
	 */
	public static <T> List<T> select(Collection<T> list, Predicate<T> predicate) {
		List<T> filteredList = new ArrayList<>();
		for (T object : list) {
			if (predicate.test(object)) {
				filteredList.add(object);
			}
		}
		return filteredList;
	}

    public interface Converter<X, Y> {
        Y convert(X from);
    }

	
}
