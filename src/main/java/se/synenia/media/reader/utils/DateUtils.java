/*
 * Compares and formats dates, taking Joda-Time values through java.util.Date so the JDK Calendar
 * and formatters do the work. Each helper builds a new formatter or calendar per call, using the
 * device's default time zone and locale.
 */
package se.synenia.media.reader.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class DateUtils {

	/**
	 * Two instants can be the same day in one time zone and different days in another, since both
	 * calendars use the default zone.
	 */
	static public boolean sameDay(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);

		// The same day of year only counts within the same year
		if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
			return false;
		}
		return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	static public boolean sameDay(DateTime date1, DateTime date2) {
		return sameDay(date1.toDate(), date2.toDate());
	}

	static public String getDateAndTimeAsString() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * Returns a YYYY-MM-DD date stamp.
	 */
	public static String toMediumDateStamp(LocalDate date) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		return fmt.format(date.toDate());
	}

	/**
	 * Returns an abbreviated date stamp using the local format.
	 */
	public static String toShortDateStamp(LocalDate date) {
		DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);
		return fmt.format(date.toDate());
	}

	public static String toString(LocalDate issueDate) {
		// Day and month names come from the default locale and are upper-cased, e.g. "MONDAY 3
		// JUNE".
		SimpleDateFormat fmt = new SimpleDateFormat("EEEE d MMMM");
		return fmt.format(issueDate.toDate()).toUpperCase();
	}
}
