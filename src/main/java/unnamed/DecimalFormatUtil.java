/*
 * Returns the ICU decimal format symbols for the given locale through android.icu's
 * DecimalFormatSymbols.getInstance.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

public abstract class DecimalFormatUtil {

    public static DecimalFormatSymbols getDecimalFormatSymbols(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
