/*
 * Defines the schema of the interstitial ad cache and turns query cursors into domain objects. One
 * table holds a row per title with its cache timestamp. The other holds a row per ad, keyed by ad
 * id, whose title column references the title table and is deleted along with it. AdsDataSource
 * builds its queries from these names and parses results through the two cursor methods, so the
 * columns it requests must include every column read here.
 */
package se.synenia.media.reader.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.media.reader.utils.ArrayUtils;

public class InterstitialAdsTable {

    private static final String TAG = InterstitialAdsTable.class.getSimpleName();

    public static final String TABLE_TITLE_ADS_CACHE = "title_interstitial_ads";
    public static final String COLUMN_TITLE_ID = "id";
    public static final String COLUMN_TITLE_CACHE_TIMESTAMP = "cache_timestamp";

    /**
     * Title rows are keyed by the integer title id, and the UNIQUE ... ON CONFLICT REPLACE clause
     * makes a second row for the same title overwrite the first.
     */
    private static final String DATABASE_TITLE_AD_CACHE =
            "CREATE TABLE " + TABLE_TITLE_ADS_CACHE
                    + "("
                    + COLUMN_TITLE_ID + " INTEGER PRIMARY KEY, "
                    + COLUMN_TITLE_CACHE_TIMESTAMP + " INTEGER,"
                    + "UNIQUE (" + COLUMN_TITLE_ID + ") ON CONFLICT REPLACE"
                    + ")";

    public static final String TABLE_INTERSTITIAL_ADS = "interstitial_ads";
    public static final String COLUMN_INTERSTITIAL_ID = "id";
    public static final String COLUMN_INTERSTITIAL_NAME = "name";
    public static final String COLUMN_INTERSTITIAL_TITLE_ID = "title_id";
    public static final String COLUMN_INTERSTITIAL_PAGES = "pages";
    public static final String COLUMN_INTERSTITIAL_PARTS = "parts";
    public static final String COLUMN_INTERSTITIAL_SCRIPT_PORTRAIT = "script_portrait";
    public static final String COLUMN_INTERSTITIAL_SCRIPT_LANDSCAPE = "script_landscape";

    /**
     * The ad id is text, and pages and parts are comma-separated number lists in TEXT columns. ON
     * DELETE CASCADE removes a title's ads when its title row is deleted, provided the connection
     * has foreign keys switched on.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE " + TABLE_INTERSTITIAL_ADS
                    + "("
                    + COLUMN_INTERSTITIAL_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_INTERSTITIAL_NAME + " TEXT NOT NULL, "
                    + COLUMN_INTERSTITIAL_TITLE_ID + " TEXT NOT NULL, "
                    + COLUMN_INTERSTITIAL_PAGES + " TEXT NOT NULL, "
                    + COLUMN_INTERSTITIAL_PARTS + " TEXT NOT NULL, "
                    + COLUMN_INTERSTITIAL_SCRIPT_PORTRAIT + " TEXT, "
                    + COLUMN_INTERSTITIAL_SCRIPT_LANDSCAPE + " TEXT, "
                    + "UNIQUE (" + COLUMN_INTERSTITIAL_ID
                    + ") ON CONFLICT REPLACE, "
                    + "CONSTRAINT fk_"
                    + "title_cache" + " "
                    + "FOREIGN KEY (" + COLUMN_INTERSTITIAL_TITLE_ID + ")"
                    + "REFERENCES " + TABLE_TITLE_ADS_CACHE + "(" + COLUMN_TITLE_ID + ")"
                    + "ON DELETE CASCADE"
                    + ")";

    /**
     * Keeps the title id from the last row the cursor yields, or -1 when there are no rows, and
     * pairs it with the ad list that was already loaded.
     */
    public static TitleInterstitialAd cursorToAds(final Cursor cursor,
            final List<InterstitialAd> interstitialAds) {
        int titleId = -1;
        while (cursor.moveToNext()) {
            titleId = cursor.getInt(cursor.getColumnIndex(COLUMN_TITLE_ID));
        }
        return new TitleInterstitialAd(titleId, interstitialAds);
    }

    /**
     * Turns each row into an InterstitialAd and skips rows whose id is null. Pages and parts are
     * split on commas and handed to ArrayUtils.convert with Integer::parseInt, so a stored "3,7"
     * becomes [3, 7], and a non-numeric piece makes parseInt throw NumberFormatException.
     */
    public static List<InterstitialAd> cursorToInterstitialAds(final Cursor cursor) {
        final List<InterstitialAd> interstitialAds = new ArrayList<>();
        while (cursor.moveToNext()) {
            final String interstitialAdId = cursor.getString(
                    cursor.getColumnIndex(COLUMN_INTERSTITIAL_ID));
            final String name = cursor.getString(
                    cursor.getColumnIndex(COLUMN_INTERSTITIAL_NAME));
            final int titleId = cursor.getInt(
                    cursor.getColumnIndex(COLUMN_INTERSTITIAL_TITLE_ID));
            final String scriptPortrait = cursor.getString(
                    cursor.getColumnIndex(InterstitialAdsTable.COLUMN_INTERSTITIAL_SCRIPT_PORTRAIT));
            final String scriptLandscape = cursor.getString(
                    cursor.getColumnIndex(
                            InterstitialAdsTable.COLUMN_INTERSTITIAL_SCRIPT_LANDSCAPE));

            final List<Integer> pages = ArrayUtils.convert(
                    Arrays.asList(TextUtils.split(cursor.getString(cursor.getColumnIndex(COLUMN_INTERSTITIAL_PAGES)), ",")),
                    Integer::parseInt);
            final List<Integer> parts = ArrayUtils.convert(
                    Arrays.asList(TextUtils.split(cursor.getString(cursor.getColumnIndex(COLUMN_INTERSTITIAL_PARTS)), ",")),
                    Integer::parseInt);
            if (interstitialAdId != null) {
                interstitialAds.add(
                        new InterstitialAd(interstitialAdId, name, pages, parts,
                                titleId, scriptPortrait, scriptLandscape));
            }
        }
        return interstitialAds;
    }

    /**
     * The title table must exist before the ad table, because the ad table's foreign key names it.
     */
    public static void onCreate(final SQLiteDatabase database) {
        database.execSQL(DATABASE_TITLE_AD_CACHE);
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(
            final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // A database older than schema 37 loses both tables and gets them rebuilt empty. The ad
        // table is dropped first because it references the title table.
        if (oldVersion < 37) {
            Log.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERSTITIAL_ADS);
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_TITLE_ADS_CACHE);
            database.execSQL(DATABASE_TITLE_AD_CACHE);
            database.execSQL(DATABASE_CREATE);
        }
    }
}
