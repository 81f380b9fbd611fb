/*
 * Value type for an optional date: wrap turns null into the one shared NO_VALUE instance, and
 * equality and hash are based on the date alone.
 */
package se.synenia.media.reader.archivefiltermanager;

import java.util.Objects;

import org.joda.time.LocalDate;

/**
 * A date of the archive filter; date is null when no date is chosen.
 */
public class DisplayDate {

    /**
     * The empty instance, shared by NoValue() and by wrap(null).
     */
    private static final DisplayDate NO_VALUE = new DisplayDate(null);

    public final LocalDate date;

    private DisplayDate(LocalDate date) {
        this.date = date;
    }

    public static DisplayDate NoValue() {
        return NO_VALUE;
    }

    public static DisplayDate wrap(LocalDate date) {
        return date == null ? NO_VALUE : new DisplayDate(date);
    }

    public boolean hasValue() {
        return date != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two instances with equal dates are equal even when they are different objects; two empty
        // ones are equal too.
        return Objects.equals(date, ((DisplayDate) o).date);
    }

    @Override
    public int hashCode() {
        // An empty date hashes to 0, since Objects.hashCode(null) is 0.
        return Objects.hashCode(date);
    }

    @Override
    public String toString() {
        return "DisplayDate{" + date + "}";
    }
}
