/*
 * Returns the locale's script subtag, or an empty string if none is set.
 */
package unnamed;

import java.util.Locale;

public abstract class LocaleScripts {
    public static String getScript(Locale locale) {
        return locale.getScript();
    }
}
