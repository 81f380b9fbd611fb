package se.synenia.media.reader.base.ui.contract;

import android.graphics.Typeface;

public enum FontWeight {
    REGULAR(Typeface.NORMAL),
    /**
     * SEMIBOLD falls back to the same platform style as BOLD.
     */
    SEMIBOLD(Typeface.BOLD),
    BOLD(Typeface.BOLD);

    /**
     * The platform style used when the font resource cannot be loaded.
     */
    final int style;

    FontWeight(int style) {
        this.style = style;
    }
}
