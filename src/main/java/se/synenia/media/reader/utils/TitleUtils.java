/*
 * Sorts a list of titles in place, by ascending sort order and then by name using String's
 * case-sensitive natural order.
 */
package se.synenia.media.reader.utils;

import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.Title;

public class TitleUtils {
    public static void sortTitles(List<Title> titlesToSort) {
        Collections.sort(titlesToSort, TitleUtils::compareBySortOrderThenName);
    }

    private TitleUtils() {
    }

    private static int compareBySortOrderThenName(Title t1, Title t2) {
        // The sign of the difference decides the order. For example, sort orders 3 and 1 give 2,
        // so t1 comes after t2.
        int sortCompare = t1.getSortOrder() - t2.getSortOrder();
        if (sortCompare != 0) {
            return sortCompare;
        }

        return t1.getName().compareTo(t2.getName());
    }
}
