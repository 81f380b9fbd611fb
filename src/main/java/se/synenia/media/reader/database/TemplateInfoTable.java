/*
 * Holds the template_info table and column names and creates the table. On any version change it
 * drops the table and recreates it empty, so all stored templates are lost.
 */
package se.synenia.media.reader.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class TemplateInfoTable {
    private final static String TAG = TemplateInfoTable.class.getSimpleName();

    public final static String TABLE_TEMPLATE_INFO   = "template_info";
    public final static String COLUMN_ID             = "_id";
    public final static String COLUMN_NAME           = "name";
    public final static String COLUMN_CHECKSUM       = "checksum";
    public final static String COLUMN_LAST_MODIFIED  = "last_modified";
    public final static String COLUMN_TITLE_ID       = "title_id";
    public final static String COLUMN_NEW_VERSION_EXISTS       = "new_version_exists";

    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_TEMPLATE_INFO + "(" +
                                                // Columns
                                                COLUMN_ID             + " INTEGER PRIMARY KEY, " +
                                                COLUMN_NAME           + " TEXT NOT NULL, " +
                                                COLUMN_CHECKSUM       + " TEXT NOT NULL, " +
                                                COLUMN_LAST_MODIFIED  + " TEXT_NOT_NULL," +
                                                COLUMN_TITLE_ID       + " INTEGER NOT NULL," +
                                                COLUMN_NEW_VERSION_EXISTS      + " INTEGER NOT NULL," +
                                                // Inserting a template whose name already exists
                                                // replaces the old entry.
                                                "UNIQUE (" + COLUMN_NAME + ") " +
                                                "ON CONFLICT REPLACE)";


    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Version numbers are only logged; every upgrade discards all rows regardless of oldVersion.
     * Example: 5 to 6 and 33 to 34 both leave an empty table.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
            + ", which will destroy all old data");

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMPLATE_INFO);
        onCreate(db);
    }
}
