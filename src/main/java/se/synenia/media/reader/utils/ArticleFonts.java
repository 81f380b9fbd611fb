/*
 * Resolves article typefaces from the article_fonts_id resource array through the application
 * context; the current typeface uses the font index stored in Preferences. Each lookup reads the
 * array afresh, maps the index to a font resource id with 0 as the default, and loads it with
 * ResourcesCompat.getFont. When the font resource is not found, the stack trace is logged and null
 * is returned, so callers must handle null.
 */
package se.synenia.media.reader.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;

import androidx.core.content.res.ResourcesCompat;

public class ArticleFonts {

    public static Typeface getCurrentTypeface() {
        // The stored index is a position in article_fonts_id; 0 is the default when that entry
        // holds no resource.
        int resourceId = getFontFamilyIds().getResourceId(Preferences.getFontIndex(), 0);

        try {
            return ResourcesCompat.getFont(SyneniaReaderApplication.getContext(), resourceId);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Resolves by the same stored index as the no-argument version.
     */
    public static Typeface getCurrentTypeface(int styleState) {
        int resourceId = getFontFamilyIds().getResourceId(Preferences.getFontIndex(), 0);

        try {
            return ResourcesCompat.getFont(SyneniaReaderApplication.getContext(), resourceId);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    private static TypedArray getFontFamilyIds() {
        return SyneniaReaderApplication.getContext().getResources().obtainTypedArray(R.array.article_fonts_id);
    }

    private static List<String> getFontFamilyNames() {
        return Arrays.asList(SyneniaReaderApplication.getContext().getResources().getStringArray(R.array.article_fonts_display_name));
    }

    /**
     * Unlike getCurrentTypeface, the index is given by the caller instead of read from
     * Preferences.
     */
    public static Typeface getTypeface(int index) {
        TypedArray fontIds = getFontFamilyIds();

        try {
            return ResourcesCompat.getFont(SyneniaReaderApplication.getContext(), fontIds.getResourceId(index, 0));
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
    }
    private static final String TAG = ArticleFonts.class.getSimpleName();


}
