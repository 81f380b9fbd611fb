/*
 * String helpers: reading a string resource in a chosen locale, and a blankness test.
 */
package se.synenia.media.reader.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class StringUtils {

    /**
     * The string resource in the given language; a null locale gives the app's current language.
     */
    public static String getString(Resources resources, int id, Locale locale) {
        if (locale == null) {
            return resources.getString(id);
        }
        // The locale is set on a copy of the configuration, so the app's own resources keep their
        // language.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        Resources localized = new Resources(resources.getAssets(), resources.getDisplayMetrics(), configuration);
        return localized.getString(id);
    }

    public static boolean isNotBlankOrEmpty(String text) {
        // null, empty and whitespace-only text all give false.
        return text != null && !text.trim().isEmpty();
    }
}
