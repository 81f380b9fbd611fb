/*
 * Opens the app's SQLite file and passes creation and version upgrades to each table class in
 * turn: issues, then template info, then interstitial ads. Raising DATABASE_VERSION makes Android
 * call onUpgrade with the old and new numbers on the next open, and each table decides from those
 * what to rebuild.
 */
package se.synenia.media.reader.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import se.synenia.media.reader.activity.SyneniaReaderApplication;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "reader.db";
    private static final int DATABASE_VERSION = 37;

    public DatabaseHelper() {
        this(DATABASE_NAME);
    }

    /**
     * name selects a different database file that gets the same schema.
     */
    public DatabaseHelper(String name) {
        super(SyneniaReaderApplication.getContext(), name, null, DATABASE_VERSION);
    }

    @Override
    public void finalize() {
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        IssuesTable.onCreate(database);
        TemplateInfoTable.onCreate(database);
        InterstitialAdsTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        IssuesTable.onUpgrade(database, oldVersion, newVersion);
        TemplateInfoTable.onUpgrade(database, oldVersion, newVersion);
        InterstitialAdsTable.onUpgrade(database, oldVersion, newVersion);
    }
}
