/*
 * Static helpers that read or set per-app locales on an Android LocaleManager passed in as Object;
 * each helper casts first, so the argument must be a LocaleManager.
 */
package unnamed;

import android.app.LocaleManager;
import android.os.LocaleList;

public abstract class AppLocaleCompat {
    public static LocaleList getApplicationLocales2(Object obj) {
        LocaleManager localeManager = (LocaleManager) obj;
        return localeManager.getApplicationLocales();
    }

    public static void setApplicationLocales2(Object obj, LocaleList localeList) {
        LocaleManager localeManager = (LocaleManager) obj;
        localeManager.setApplicationLocales(localeList);
    }
}
