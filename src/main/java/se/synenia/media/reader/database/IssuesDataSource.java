/*
 * Stores and reads issue records in the issues table of one shared writable database, which is
 * opened when the class is first loaded. Every public method is static synchronized on the class,
 * so calls from different threads run one at a time, and the nested calls inside updateIssues
 * re-enter the same lock. IssuesTable converts rows to and from IssueInfo, and lookups, updates
 * and deletes match on the pair of title id and issue id. updateIssues is the sync step: it
 * inserts unknown issues, rewrites changed ones, can remove issues missing from the fetched list,
 * and posts bus events describing what changed.
 */
package se.synenia.media.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.ApplicationVariantConfiguration;
import se.synenia.media.reader.event.IssueListsUpdatedEvent;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.job.DeleteIssueJob;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IssueInfoUtil;

import timber.log.Timber;

public class IssuesDataSource {
    private static final String TAG = IssuesDataSource.class.getSimpleName();

    private static final DatabaseHelper sDbHelper = new DatabaseHelper();
    private static final SQLiteDatabase sDatabase = sDbHelper.getWritableDatabase();

    /**
     * Column names in enum declaration order. IssuesTable.cursorToIssue reads the JSON column by
     * enum ordinal, so any query using this projection must keep that order.
     */
    private static final String[] sAllColumns = ArrayUtils.convert(IssuesTable.Column.values(), String.class, column -> column.toString());

    /**
     * Inserts a new row. The table's unique title id and issue id pair makes a second insert of
     * the same pair fail instead of overwriting, so updateIssues only calls this after getIssue
     * found no row. An issue with a null id is not inserted.
     */
    public static synchronized void createIssue(IssueInfo issue) {
        ContentValues values = IssuesTable.issueToContentValues(issue);
        if (issue.getId() != null) {
            sDatabase.insert(IssuesTable.TABLE_ISSUES, null, values);
        } else {
            Timber.e("");
        }
    }

    public static synchronized IssueInfo getIssue(IssueIdentifier issueIdentifier) {
        Cursor cursor = null;
        try {
            // issue_id is NOT NULL in the table, so a null id could match no row and no query is
            // run.
            if (issueIdentifier.getIssueId() == null) return null;

            // Query method
            String selection = IssuesTable.Column.TITLE_ID        .toString() + " = ?  AND " +
                               IssuesTable.Column.ISSUE_ID.toString() + " = ? ";
            String[] selectionArgs = {Integer.toString(issueIdentifier.getTitleId()), issueIdentifier.getIssueId()};
            cursor = sDatabase.query(IssuesTable.TABLE_ISSUES, sAllColumns, selection, selectionArgs, null, null, null);

            // Unique issue is expected as result
            IssueInfo issue = null;
            // Any count other than one yields null. With the unique key on title id and issue id,
            // more than one row cannot occur.
            if(cursor.getCount() == 1) {
                cursor.moveToFirst();
                issue = IssuesTable.cursorToIssue(cursor);
            }
            cursor.close();
            return issue;
        } catch (Throwable t) {
            if (cursor != null) cursor.close();
            throw t;
        }
    }

    /**
     * Like the two-argument lookup, but the stored publication date must also equal pubdate's
     * text. Any exception, such as one from a null date or null issue id, yields null instead of
     * propagating.
     */
    public static synchronized IssueInfo getIssue(IssueIdentifier issueIdentifier, LocalDate pubdate) {
        Cursor cursor = null;
        try {
            // Query method
            String selection = IssuesTable.Column.TITLE_ID        .toString() + " = ?  AND " +
                               IssuesTable.Column.ISSUE_ID   .toString() + " = ?  AND " +
                               IssuesTable.Column.PUBLICATION_DATE    .toString() + " = ?";
            String[] selectionArgs = {
                    Integer.toString(issueIdentifier.getTitleId()),
                    issueIdentifier.getIssueId(),
                    pubdate.toString()
            };
            cursor = sDatabase.query(IssuesTable.TABLE_ISSUES, sAllColumns, selection, selectionArgs, null, null, null);
            // The cursor is positioned before the count check, so cursorToIssue reads the first
            // row when exactly one matched.
            cursor.moveToFirst();

            // Unique issue is expected as result (but still check)
            IssueInfo info = null;
            if(cursor.getCount() == 1) {
                info = IssuesTable.cursorToIssue(cursor);
            }
            return info;
        }
        catch (Exception e) {
            return null;
        }
        finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     *  Get all issue lists from all titles.
     *
     * @param limit     The limit of returned issues per title
     *
     * @return Map of all title:lists pairs
     */
    public static synchronized Map<Integer, List<IssueInfo>> getLatestIssues(int limit) {
        Map<Integer, List<IssueInfo>> issueList = new ArrayMap<>();
        
        // For all titles get their latest issues
        Map<Integer, Title> titles = TitleCache.getTitles();
        for (Title title : titles.values()) {
            List<IssueInfo> issues = getLatestIssues(title.getId(), limit);
            issueList.put(title.getId(), issues);
        }
        return issueList;
    }

    public static synchronized List<IssueInfo> getLatestIssues(int titleId, int limit) {
        Cursor cursor = null;
        try {
            String selection = IssuesTable.Column.TITLE_ID.toString() + "=?";
            String[] selectionArgs = { String.valueOf(titleId) };
            // Example: limit 5 with 8 rows for the title returns the 5 rows with the greatest
            // publication_date text. ISO year-month-day strings sort lexically in date order, so
            // these are the newest. A limit of 0 returns an empty list.
            cursor = sDatabase.query(IssuesTable.TABLE_ISSUES, sAllColumns, selection, selectionArgs,
                    null, null, IssuesTable.Column.PUBLICATION_DATE.toString() + " DESC", String.valueOf(limit));

            List<IssueInfo> issues = new ArrayList<>();

            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {
                IssueInfo issue = IssuesTable.cursorToIssue(cursor);
                issues.add(issue);
                cursor.moveToNext();
            }
            return issues;

        } catch (NullPointerException e){
            return Collections.emptyList();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Rewrites the whole row, including its JSON, for the issue's title id and issue id, using the
     * issue's current state. A count other than one is only logged, so a missing row is not
     * created here.
     */
    public static synchronized void updateIssue(IssueInfo issue) {
        if (issue.getId() != null) {
            ContentValues values = IssuesTable.issueToContentValues(issue);

            String selection = IssuesTable.Column.TITLE_ID.toString() + " = ? AND " +
                               IssuesTable.Column.ISSUE_ID.toString() + " = ?";
            String[] selectionArgs = {Integer.toString(issue.getTitleId()), issue.getId()};
            int updated = sDatabase.update(IssuesTable.TABLE_ISSUES, values, selection, selectionArgs);
            if (updated != 1) {
                Timber.i("");
            }
        } else {
            Timber.e("");
        }
    }

    /**
     * With a null identifier or null issue id nothing is deleted.
     */
    public static synchronized void removeIssue(IssueIdentifier issueIdentifier) {
        if (issueIdentifier != null && issueIdentifier.getIssueId() != null) {
            String where = IssuesTable.Column.TITLE_ID .toString() + " = ? AND " +
                           IssuesTable.Column.ISSUE_ID.toString() + " = ?";
            String[] whereArgs = { Integer.toString(issueIdentifier.getTitleId()), issueIdentifier.getIssueId() };
            sDatabase.delete(IssuesTable.TABLE_ISSUES, where, whereArgs);
        } else {
            Timber.e("");
        }
    }

    /*
     * Clean table for all issues.
     */
    public static synchronized void cleanTable() {
        // A null where clause deletes every row for all titles.
        sDatabase.delete(IssuesTable.TABLE_ISSUES, null, null);
    }

    /*
     * Get all downloaded issues.
     */
    public static synchronized List<IssueInfo> getAllDownloadedIssues() {
        Cursor cursor = null;
        try {
            // Sort ordering
            String sortOrder = IssuesTable.Column.PUBLICATION_DATE.toString() + " DESC";
            // Reads every row of every title, newest first, and filters in memory by
            // hasDownloadedContent. The cost therefore grows with the whole table, not with the
            // number of downloaded issues.
            cursor = sDatabase.query(IssuesTable.TABLE_ISSUES, sAllColumns, null, null, null, null, sortOrder);

            List<IssueInfo> allIssues = new ArrayList<>();

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                IssueInfo issue = IssuesTable.cursorToIssue(cursor);
                allIssues.add(issue);
                cursor.moveToNext();
            }

            return ArrayUtils.select(allIssues, item -> item.hasDownloadedContent());

        } catch (NullPointerException e){
            return Collections.emptyList();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static synchronized List<IssueInfo> getAllIssues(Integer titleId){
        Cursor cursor = null;
        try{
            // Sort ordering
            String selection = IssuesTable.Column.TITLE_ID.toString() + "=?";
            // A null titleId throws here inside the try, so the caller gets an empty list.
            String[] selectionArgs = { titleId.toString() };
            String sortOrder = IssuesTable.Column.PUBLICATION_DATE.toString() + " DESC";
            cursor = sDatabase.query(IssuesTable.TABLE_ISSUES, sAllColumns, selection, selectionArgs, null, null, sortOrder);

            List<IssueInfo> allIssues = new ArrayList<>();

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                IssueInfo issue = IssuesTable.cursorToIssue(cursor);
                allIssues.add(issue);
                cursor.moveToNext();
            }

            return allIssues;
        }catch (NullPointerException e){
            return Collections.emptyList();
        }finally{
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Side effect: posts the sticky event IssueListsUpdatedEvent when any issue was created or updated.
     * @param titleId   The title the issues belong to
     * @param issueList The fetched issues
     * @return true if any issue was created or updated
     */
    public static synchronized boolean updateIssues(int titleId, List<IssueInfo> issueList) {

        List<String> updatedIssues = new ArrayList<>();

        boolean rowsUpdated = false;

        for (IssueInfo fetchedIssue : issueList) {
            // Sets titleId on each fetched issue before the lookup, so the rows written below are
            // stored under that title.
            IssueInfoUtil.INSTANCE.getSetter(fetchedIssue).setTitleId(titleId).commit();

            // If it's new or new version
            IssueInfo dbIssue = getIssue(fetchedIssue.getIdentifier());
            if (dbIssue == null) {
                createIssue(fetchedIssue);
                updatedIssues.add(fetchedIssue.getId());
                rowsUpdated = true;

            } else if (fetchedIssue.isNewerThan(dbIssue) ||
                       (fetchedIssue.getInsertIssues() != null &&
                        (dbIssue.getInsertIssues() == null ||
                         fetchedIssue.getInsertIssues().size() != dbIssue.getInsertIssues().size()))) {
                updateIssue(fetchedIssue);
                updatedIssues.add(fetchedIssue.getId());
                rowsUpdated = true;

                // Only a newer version posts IssueUpdatedEvent. A change in insert issues alone
                // does not.
                if (fetchedIssue.isNewerThan(dbIssue)) {
                    EventBus.getDefault().post(
                            new IssueUpdatedEvent(fetchedIssue.getIdentifier(), IssueUpdatedEvent.Action.NEW_VERSION_EXISTS, true));
                }
            }
        }
        /*
         *  Removing issues that are no longer in list of available issues. This step is optional and issues can be set
         *  to not get cleared.
         */
        if(ApplicationVariantConfiguration.shouldClearIssues) {
            // Each stored issue of this title is compared by identifier equality against every
            // fetched issue. A stored issue missing from issueList gets its deletion job
            // dispatched to a background thread and its row removed right away. An empty issueList
            // therefore removes every stored issue of the title when this option is on.
            List<IssueInfo> dbIssues = getAllIssues(titleId);
            for (IssueInfo issue : dbIssues) {
                boolean exists = false;
                for (IssueInfo remoteIssue : issueList) {
                    if (issue.getIdentifier().equals(remoteIssue.getIdentifier())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // Delete issue in background thread
                    Dispatch.async.bg(new DeleteIssueJob(issue.getIdentifier()));

                    // Remove issue from database
                    removeIssue(issue.getIdentifier());
                }
            }
        }

        // The sticky event carries a one-element title list and the ids of created or updated
        // issues.
        if(!updatedIssues.isEmpty()) {
            ArrayList<Integer> listUpdated = new ArrayList<>();
            listUpdated.add(titleId);
            EventBus.getDefault().postSticky(new IssueListsUpdatedEvent(listUpdated, true, updatedIssues));
        }
        return rowsUpdated;
    }
}
