/*
 * Holds a snapshot of reader display settings (text size, line spacing, line width, display mode,
 * text-to-speech flag and typeface). DocumentFragment.applyValues reads these when styling its
 * text views. All values are set in the constructor, and there are no setters.
 */
package se.synenia.media.reader.model;

import android.graphics.Typeface;

import se.synenia.media.reader.utils.ViewUtils;

public class ReaderSettingsValues {
    /**
     * Stored in pixels; getTextSizeSp converts it each time it is read.
     */
    private float textSizePx;
    private float lineSpacing;
    private float lineWidth;
    private DisplayMode displayMode;
    private boolean ttsEnabled;
    private Typeface typeface;

    public ReaderSettingsValues(float textSizePx, float lineSpacing, float lineWidth,
                                DisplayMode displayMode, boolean ttsEnabled, Typeface typeface) {
        this.textSizePx = textSizePx;
        this.lineSpacing = lineSpacing;
        this.lineWidth = lineWidth;
        this.displayMode = displayMode;
        this.ttsEnabled = ttsEnabled;
        this.typeface = typeface;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Converts the pixel size to sp through ViewUtils.pxToSp, because setTextSize(float) in
     * applyValues takes a value in sp.
     */
    public float getTextSizeSp() {
        return (float) ViewUtils.pxToSp(textSizePx);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isTtsEnabled() {
        return ttsEnabled;
    }
}
