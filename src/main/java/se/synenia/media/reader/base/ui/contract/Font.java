package se.synenia.media.reader.base.ui.contract;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import java.util.EnumMap;
import java.util.Map;

import se.synenia.media.reader.base.R;

/**
 * The app's bundled fonts, one font resource per weight. LATO is the dialog and list font, app the
 * font of the app's own labels.
 */
public enum Font {
    LATO(R.font.lato_regular, R.font.lato_semi_bold, R.font.lato_bold),
    app(R.font.open_sans_regular, R.font.open_sans_semibold, R.font.open_sans_bold);

    /**
     * fontIds is filled once in the constructor; typefaces fills lazily and is only touched inside
     * the synchronized getTypeface.
     */
    private final Map<FontWeight, Integer> fontIds = new EnumMap<>(FontWeight.class);
    private final Map<FontWeight, Typeface> typefaces = new EnumMap<>(FontWeight.class);

    Font(int regular, int semiBold, int bold) {
        fontIds.put(FontWeight.REGULAR, regular);
        fontIds.put(FontWeight.SEMIBOLD, semiBold);
        fontIds.put(FontWeight.BOLD, bold);
    }

    /**
     * Loaded typefaces are kept, so a later call without a context (e.g. from a fragment that is
     * not attached yet) still gets the font; before any load it gets the platform's default font
     * in the weight's style.
     */
    public synchronized Typeface getTypeface(Context context, FontWeight weight) {
        Typeface typeface = typefaces.get(weight);
        if (typeface == null && context != null) {
            // A font that fails to load falls back instead of throwing. Failures are not stored,
            // so a later call with a context tries again.
            try {
                typeface = ResourcesCompat.getFont(context, fontIds.get(weight));
            } catch (RuntimeException e) {
                typeface = null;
            }
            if (typeface != null) {
                typefaces.put(weight, typeface);
            }
        }
        return typeface != null ? typeface : Typeface.defaultFromStyle(weight.style);
    }
}
