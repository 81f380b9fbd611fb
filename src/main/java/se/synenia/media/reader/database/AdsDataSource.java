/*
 * Caches interstitial ads per title in SQLite, as one title row carrying a cache timestamp plus
 * one row per ad that refers to that title. saveAds writes the title row and then each ad,
 * replacing rows that have the same key. getAds returns a title's ads only while the title's
 * timestamp lies inside the caller's window. clearEntriesRange deletes title rows outside a
 * window, and because foreign keys are enabled the database cascades that delete to the title's
 * ads. Every query and write runs synchronized on the instance that owns the shared writable
 * database.
 */
package se.synenia.media.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;

public class AdsDataSource {

    private final SQLiteDatabase database;
    private final DatabaseHelper dbHelper;

    /**
     * Uses a DatabaseHelper opened on the app's default database file.
     */
    public AdsDataSource() {
        this(new DatabaseHelper());
    }

    public AdsDataSource(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
        // getWritableDatabase opens or creates the database, and that is when DatabaseHelper's
        // onCreate or onUpgrade run.
        database = dbHelper.getWritableDatabase();
        // SQLite enforces foreign keys per connection only when they are switched on. Without
        // this, deleting a title row would leave its ads behind, and an ad could be inserted with
        // no title row.
        database.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Loads every ad whose title column matches titleId, binding the int as text against a TEXT
     * column. Its caller getAds already holds the same monitor, so the lock is simply re-entered.
     */
    private synchronized List<InterstitialAd> getInterstitialAds(final int titleId) {
        Cursor cursor = null;
        try {
            final String selection = InterstitialAdsTable.COLUMN_INTERSTITIAL_TITLE_ID + " = ? ";
            final String[] selectionArgs = {String.valueOf(titleId)};
            final String orderBy = null;
            final String limit = null;

            final String[] columns = {
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_ID,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_NAME,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_TITLE_ID,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_SCRIPT_PORTRAIT,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_SCRIPT_LANDSCAPE,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_PAGES,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_PARTS,
            };

            cursor = database.query(
                    InterstitialAdsTable.TABLE_INTERSTITIAL_ADS, columns,
                    selection, selectionArgs, null, orderBy, limit);
            // The finally block closes the cursor even if parsing a row throws.
            return InterstitialAdsTable.cursorToInterstitialAds(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds one ad row. The page and part number lists are stored as comma-joined text, so pages
     * [3, 7] become "3,7", which cursorToInterstitialAds later splits and parses back.
     */
    public static ContentValues interstitialAdValues(final InterstitialAd interstitialAd) {
        final String pages = TextUtils.join(",", interstitialAd.getPages());
        final String parts = TextUtils.join(",", interstitialAd.getParts());
        final ContentValues values = new ContentValues();
        values.put(InterstitialAdsTable.COLUMN_INTERSTITIAL_ID, interstitialAd.getId());
        values.put(InterstitialAdsTable.COLUMN_INTERSTITIAL_NAME, interstitialAd.getName());
        values.put(InterstitialAdsTable.COLUMN_INTERSTITIAL_PAGES, pages);
        values.put(InterstitialAdsTable.COLUMN_INTERSTITIAL_PARTS, parts);
        values.put(InterstitialAdsTable.COLUMN_INTERSTITIAL_TITLE_ID, interstitialAd.getTitleId());
        values.put(InterstitialAdsTable.COLUMN_INTERSTITIAL_SCRIPT_PORTRAIT,
                interstitialAd.getScriptPortrait());
        values.put(InterstitialAdsTable.COLUMN_INTERSTITIAL_SCRIPT_LANDSCAPE,
                interstitialAd.getScriptLandscape());
        return values;
    }

    /**
     * Only the title id is taken from titleInterstitialAd; saveAds writes its ads separately.
     */
    public static ContentValues titleAdsValues(final TitleInterstitialAd titleInterstitialAd,
                                               final long timestamp) {
        final ContentValues values = new ContentValues();
        values.put(InterstitialAdsTable.COLUMN_TITLE_ID, titleInterstitialAd.getTitleId());
        values.put(InterstitialAdsTable.COLUMN_TITLE_CACHE_TIMESTAMP, timestamp);
        return values;
    }

    /**
     * Deletes title rows stamped at or below ifBefore or at or above ifAfter, keeping only those
     * strictly between. For example, with ifBefore 100 and ifAfter 500, rows stamped 100 and 500
     * go and 300 stays. The cascade removes their ads, but the returned count covers only the
     * title rows deleted directly.
     */
    public synchronized int clearEntriesRange(final long ifBefore, final long ifAfter) {
        final String where = InterstitialAdsTable.COLUMN_TITLE_CACHE_TIMESTAMP + " <= ? OR "
                + InterstitialAdsTable.COLUMN_TITLE_CACHE_TIMESTAMP + " >= ?";
        final String[] args = new String[] { Long.toString(ifBefore), Long.toString(ifAfter)};
        return database.delete(InterstitialAdsTable.TABLE_TITLE_ADS_CACHE, where, args);
    }

    /**
     * Returns the title's ads only if its title row has a timestamp within
     * timeValidAfter..timeValidBefore, both ends inclusive. Otherwise it returns null, which
     * covers both a missing entry and an expired one. The ad list is read first but is used only
     * when the title row qualifies.
     */
    public synchronized TitleInterstitialAd getAds(final int titleId, final long timeValidAfter,
                                                   final long timeValidBefore) {

        Cursor cursor = null;
        try {
            final List<InterstitialAd> interstitialAds = getInterstitialAds(titleId);

            final String selection = InterstitialAdsTable.COLUMN_TITLE_ID
                    + " = ? AND "
                    + InterstitialAdsTable.COLUMN_TITLE_CACHE_TIMESTAMP
                    + " >= ? AND "
                    + InterstitialAdsTable.COLUMN_TITLE_CACHE_TIMESTAMP
                    + " <= ?";

            final String[] selectionArgs = {
                    String.valueOf(titleId),
                    String.valueOf(timeValidAfter),
                    String.valueOf(timeValidBefore)};

            final String orderBy = null;

            final String[] columns = {InterstitialAdsTable.COLUMN_TITLE_ID};

            cursor = database.query(
                    InterstitialAdsTable.TABLE_TITLE_ADS_CACHE, columns,
                    selection, selectionArgs, null, orderBy, null);
            // The title id is the primary key, so a qualifying title yields exactly one row; zero
            // rows means the title is missing or outside the window.
            if (cursor.getCount() == 1) {
                return InterstitialAdsTable.cursorToAds(cursor, interstitialAds);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks up one ad by its text id, which is the primary key, so at most one row comes back;
     * returns null when there is none.
     */
    public synchronized InterstitialAd getInterstitialAd(String adIdentifier) {
        Cursor cursor = null;
        try {
            final String selection = InterstitialAdsTable.COLUMN_INTERSTITIAL_ID + " = ? ";
            final String[] selectionArgs = {String.valueOf(adIdentifier)};
            final String orderBy = null;

            final String[] columns = {
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_ID,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_NAME,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_TITLE_ID,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_SCRIPT_PORTRAIT,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_SCRIPT_LANDSCAPE,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_PAGES,
                    InterstitialAdsTable.COLUMN_INTERSTITIAL_PARTS,
            };

            cursor = database.query(
                    InterstitialAdsTable.TABLE_INTERSTITIAL_ADS, columns,
                    selection, selectionArgs, null, orderBy, null);
            List<InterstitialAd> result = InterstitialAdsTable.cursorToInterstitialAds(
                    cursor);
            if(result.isEmpty()) {
                return null;
            }
            return result.get(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The title row goes in before the ads because, with foreign keys enforced, each ad's title
     * column must reference an existing title row. CONFLICT_REPLACE lets a repeated save overwrite
     * rows that have the same id.
     */
    public synchronized void saveAds(final TitleInterstitialAd titleInterstitialAd,
                                     final long timestamp) {
        ContentValues values = titleAdsValues(titleInterstitialAd, timestamp);
        database.insertWithOnConflict(InterstitialAdsTable.TABLE_TITLE_ADS_CACHE, null,
                values, SQLiteDatabase.CONFLICT_REPLACE);

        for (InterstitialAd interstitialAd: titleInterstitialAd.getInterstitialAds()) {
            values = interstitialAdValues(interstitialAd);
            database.insertWithOnConflict(
                    InterstitialAdsTable.TABLE_INTERSTITIAL_ADS, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
