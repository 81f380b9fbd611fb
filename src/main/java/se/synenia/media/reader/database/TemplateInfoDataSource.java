/*
 * Reads and writes template records in the template_info table through one shared writable
 * database, opened when the class loads. Methods are static synchronized, so they run one at a
 * time. Rows are mapped to TemplateInfo by position, following mAllColumns. Every insert path
 * replaces an existing row with the same name because of the table's unique-name rule.
 */
package se.synenia.media.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import se.synenia.domain.model.TemplateInfo;

/**
 * CRUD interface for the template_info database.
 */
public class TemplateInfoDataSource {
    private static final String TAG = TemplateInfoDataSource.class.getSimpleName();
    private static final DatabaseHelper mDbHelper = new DatabaseHelper();
    private static final SQLiteDatabase mDatabase = mDbHelper.getWritableDatabase();

    private static final String GET_BY_ID_WHERE_CLAUSE = TemplateInfoTable.COLUMN_ID + "=?";
    private static final String GET_BY_NAME_WHERE_CLAUSE = TemplateInfoTable.COLUMN_NAME + "=?";
    private static final String GET_BY_PRODUCT_ID_WHERE_CLAUSE = TemplateInfoTable.COLUMN_TITLE_ID + "=?";

    /**
     * Order is significant: cursorToTemplateInfo reads indices 0 to 4 in exactly this sequence.
     */
    private static final String[] mAllColumns = { TemplateInfoTable.COLUMN_ID,
            TemplateInfoTable.COLUMN_NAME, TemplateInfoTable.COLUMN_CHECKSUM,
            TemplateInfoTable.COLUMN_LAST_MODIFIED,TemplateInfoTable.COLUMN_TITLE_ID,
            TemplateInfoTable.COLUMN_NEW_VERSION_EXISTS};


    /**
     * All inserts run in one transaction. A failed row returns -1 and is only logged with a stack
     * trace; the transaction is still marked successful, so the other rows commit. If an exception
     * escapes, endTransaction runs without success and the whole batch rolls back. The input list
     * is returned as given, and row ids are not reported.
     */
    public static synchronized List<TemplateInfo> addTemplateInfoCollection(List<TemplateInfo> templateInfoCollection) {
        mDatabase.beginTransaction();
        try {
            long[] rowId = new long[templateInfoCollection.size()];
            int i = 0;
            for (TemplateInfo templateInfo : templateInfoCollection) {
                ContentValues values = templateInfoToContentValues(templateInfo);
                rowId[i] = mDatabase.insertWithOnConflict(TemplateInfoTable.TABLE_TEMPLATE_INFO, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId[i] == -1) {
                    Log.w(TAG, "Error inserting to: " + values.toString(), new Exception());
                }
                ++i;
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
        return templateInfoCollection;
    }

    public static synchronized TemplateInfo createTemplateInfo(TemplateInfo templateInfo) {
        ContentValues values = templateInfoToContentValues(templateInfo);
        // The row is read back by _id. Because _id is an INTEGER PRIMARY KEY, it equals the row id
        // that insert returns. A failed insert returns -1, no row matches and null is returned.
        long insertId = mDatabase.insert(TemplateInfoTable.TABLE_TEMPLATE_INFO, null, values);
        Cursor cursor = mDatabase.query(TemplateInfoTable.TABLE_TEMPLATE_INFO,
                mAllColumns, GET_BY_ID_WHERE_CLAUSE, new String[] { Long.toString(insertId) }, null, null, null);
        if (!cursor.moveToFirst()) {
            Log.w(TAG, "Error inserting to: " + values.toString());
            cursor.close();
            return null;
        }
        TemplateInfo newTemplateInfo = cursorToTemplateInfo(cursor);
        cursor.close();
        return newTemplateInfo;
    }

    private static TemplateInfo cursorToTemplateInfo(Cursor cursor) {
        DateTime lastModified = new DateTime(cursor.getString(3));
        TemplateInfo ti = new TemplateInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), lastModified, cursor.getInt(4));

        // The last column is found by name, while the others depend on their positions.
        int colIdx = cursor.getColumnIndex(TemplateInfoTable.COLUMN_NEW_VERSION_EXISTS);
        ti.setHasNewVersion(cursor.getInt(colIdx) == 1);
        return ti;
    }

    /**
     * Name is unique in the table, so at most one row matches, and none gives null.
     */
    public static synchronized TemplateInfo getTemplateInfo(String name){
        Cursor cursor = mDatabase.query(TemplateInfoTable.TABLE_TEMPLATE_INFO,
                mAllColumns, GET_BY_NAME_WHERE_CLAUSE, new String[] { name }, null, null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
            return null;
        }
        TemplateInfo templateInfo = cursorToTemplateInfo(cursor);
        cursor.close();
        return templateInfo;

    }

    public static synchronized List<TemplateInfo> getTemplateInfoList(int titleId){
        List<TemplateInfo> infoList = new ArrayList<>();

        // There is no ORDER BY, so the list keeps whatever order SQLite returns.
        Cursor cursor = mDatabase.query(TemplateInfoTable.TABLE_TEMPLATE_INFO,
                mAllColumns, GET_BY_PRODUCT_ID_WHERE_CLAUSE, new String[] { Integer.toString(titleId) }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TemplateInfo templateInfo = cursorToTemplateInfo(cursor);
            infoList.add(templateInfo);
            cursor.moveToNext();
        }
        cursor.close();
        return infoList;

    }

    private static ContentValues templateInfoToContentValues(TemplateInfo templateInfo) {
        ContentValues values = new ContentValues(3);
        // lastModified must be non-null; cursorToTemplateInfo parses its text back with new
        // DateTime.
        values.put(TemplateInfoTable.COLUMN_LAST_MODIFIED, templateInfo.getLastModified().toString());
        values.put(TemplateInfoTable.COLUMN_ID, templateInfo.getId());
        values.put(TemplateInfoTable.COLUMN_CHECKSUM, templateInfo.getChecksum());
        values.put(TemplateInfoTable.COLUMN_NAME, templateInfo.getName());
        values.put(TemplateInfoTable.COLUMN_TITLE_ID, templateInfo.getTitleId());
        // The boolean is stored as 1 or 0, which cursorToTemplateInfo reads back by comparing with
        // 1.
        values.put(TemplateInfoTable.COLUMN_NEW_VERSION_EXISTS, templateInfo.hasNewVersion());
        return values;
    }

    public static synchronized void updateTemplateInfo(TemplateInfo templateInfo) {
        ContentValues values = templateInfoToContentValues(templateInfo);
        // Matches both title id and _id. A template whose title id differs from the stored one
        // updates no row and only logs a warning.
        String selection = TemplateInfoTable.COLUMN_TITLE_ID+ " = ? AND " + TemplateInfoTable.COLUMN_ID
                + " = ?";
        String[] selectionArgs = { Integer.toString(templateInfo.getTitleId()), templateInfo.getId()};
        int updated = mDatabase.update(TemplateInfoTable.TABLE_TEMPLATE_INFO, values, selection, selectionArgs);
        if (updated != 1) {
            Log.w(TAG, "Expected only one updated row but updated " + updated + " rows.", new Exception());
        }
    }

    public static synchronized void cleanTable() {
        mDatabase.delete(TemplateInfoTable.TABLE_TEMPLATE_INFO, null, null);
    }
}
