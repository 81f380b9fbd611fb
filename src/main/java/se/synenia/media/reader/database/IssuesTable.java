/*
 * Defines the issues table schema and converts between IssueInfo objects and its rows. Each row
 * keeps the title id, issue id and publication date as searchable columns and stores the whole
 * issue as JSON in issue_json, which cursorToIssue reads back with JsonMapper. onCreate and
 * onUpgrade build the table. Upgrading from version 33 reads the older many-column layout with
 * cursorVersion21ToIssue and reinserts each issue in the JSON form.
 */
package se.synenia.media.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssuePart;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.utils.IssueInfoUtil;

import unnamed.JsonMapper;

public class IssuesTable {
    private final static String TAG = IssuesTable.class.getSimpleName();

    static final String TABLE_ISSUES = "issues";

    /**
     * Declaration order matters: cursorToIssue uses the ordinal of ISSUE_JSON (4) as the cursor
     * column index, so reordering or inserting constants changes which column is read.
     */
    public enum Column {
        ID                         ("_id"),
        TITLE_ID                   ("title_id"),
        ISSUE_ID                   ("issue_id"),
        PUBLICATION_DATE           ("publication_date"),
        ISSUE_JSON                 ("issue_json");

        private final String mName;
        Column(String name) { mName = name; }
        public final String toString() {
            return mName;
        }
    }

    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_ISSUES +
            "(" + Column.ID                         + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                  Column.TITLE_ID                   + " INTEGER NOT NULL, " +
                  Column.ISSUE_ID                   + " TEXT NOT NULL, " +
                  Column.PUBLICATION_DATE           + " TEXT NOT NULL, " +
                  Column.ISSUE_JSON                 + " TEXT NOT NULL, "+
            // TITLE_ID and ISSUE_ID make up an unique and composite primary key. ROLLBACK will force
            // ISSUE_JSON to be kept in case of conflict.
            "UNIQUE(" + Column.TITLE_ID + ", " + Column.ISSUE_ID + ") ON CONFLICT ROLLBACK);";

    public static IssueInfo cursorToIssue(Cursor cursor) {

        // Assumes the cursor was queried with all columns in enum order. Returns null when the
        // JSON cannot be parsed, so list callers may receive null entries.
        String inJson = cursor.getString(Column.ISSUE_JSON.ordinal());

        try {
            TypeFactory ft = TypeFactory.defaultInstance();
            return JsonMapper.mapper().readValue(inJson, ft.constructType(IssueInfo.class));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the older row layout purely by position. The integer in column 1 goes to the IssueInfo
     * constructor, and columns 2 to 6 hold the name, id and three dates. Columns 8 to 11 are flags
     * where 1 means true, 12 to 14 hold the thumbnail and 15 holds the parts JSON.
     */
    private static IssueInfo cursorVersion21ToIssue(Cursor cursor) {
        String lastReadDateStr = cursor.getString(7);
        // Null or empty last-read text becomes a null date.
        DateTime lastReadDate = lastReadDateStr == null || lastReadDateStr.isEmpty() ?
                null : new DateTime(lastReadDateStr);

        Media thumbnail = new Media(cursor.getString(12), cursor.getString(13), cursor.getInt(14));

        String partsJson = cursor.getString(15);
        List<IssuePart> parts = new Gson().fromJson(partsJson, new TypeToken<List<IssuePart>>(){}.getType());

        IssueInfo result = new IssueInfo(cursor.getInt(1));

        IssueInfoUtil.INSTANCE.getSetter(result)
                .setId(cursor.getString(3)).setName(cursor.getString(2))
                .setLastModified(new DateTime(cursor.getString(4)))
                .setPublicationDate(new LocalDate(cursor.getString(5)))
                .setDownloadedDate(new DateTime(cursor.getString(6)))
                .setLastReadDate(lastReadDate)
                .setTextDownloaded(cursor.getInt(8) == 1)
                .setMediaDownloaded(cursor.getInt(10) == 1)
                .setAvailableOffline(cursor.getInt(11) == 1)
                .setRead(cursor.getInt(9) == 1)
                .setParts(parts)
                .setThumbnail(thumbnail).commit();

        return result;
    }

    public static ContentValues issueToContentValues(IssueInfo issue) {
        ContentValues values = new ContentValues();

        values.put(Column.TITLE_ID          .toString(), issue.getTitleId());
        values.put(Column.ISSUE_ID          .toString(), issue.getId());
        // A null publication date stores NULL, which the NOT NULL column rejects, so that insert
        // or update fails. ID is not put, so SQLite assigns it on insert.
        values.put(Column.PUBLICATION_DATE  .toString(), issue.getPublicationDate() == null ? null : issue.getPublicationDate().toString());

        String outJson = null;
        try {
            outJson = JsonMapper.mapper().writeValueAsString(issue);
            values.put(Column.ISSUE_JSON     .toString(), outJson);
        } catch (JsonProcessingException e) {
            // When serialisation fails, issue_json is left out. An insert then fails its NOT NULL
            // constraint, while an update keeps the old JSON.
            e.printStackTrace();
        }

        return values;
    }

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No need to fallthrough!
        if (oldVersion < 33) {
            Log.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ISSUES);
            onCreate(db);
        } else if (oldVersion == 33) {
            upgradeFromVersion33(db);
        }
    }

    private static void upgradeFromVersion33(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // All rows are read into memory before the table is dropped, since dropping first
            // would lose them. A NullPointerException stops the migration at whatever step it
            // reached and is only logged.
            cursor = db.rawQuery("select * from " + TABLE_ISSUES, null);

            ArrayList<IssueInfo> issues = new ArrayList<>();

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                IssueInfo issue = cursorVersion21ToIssue(cursor);
                issues.add(issue);
                cursor.moveToNext();
            }
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ISSUES);

            onCreate(db);

            for(IssueInfo issue: issues) {
                ContentValues values = issueToContentValues(issue);
                db.insert(IssuesTable.TABLE_ISSUES, null, values);
            }

        } catch (NullPointerException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }finally{
            if (cursor != null) cursor.close();
        }
    }
}
