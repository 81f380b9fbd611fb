/*
 * Presents the issues of one or more titles as one list sorted newest first and served in pages.
 * It also picks a current issue: a fixed issue id if one was given, otherwise the newest issue.
 * Issue data comes from IssueInfoCache, which getIssues reloads from the database for every title
 * on every call. The constructor registers the instance on the event bus, and from then until
 * unregisterOnEventBus it reposts list updates concerning its titles as IssuesUpdatedEvent.
 */
package se.synenia.media.reader.database;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.media.reader.event.IssueListsUpdatedEvent;
import se.synenia.media.reader.event.IssuesUpdatedEvent;
import se.synenia.media.reader.job.FetchIssueMetaDataJob;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.TwoArgFunction;

public class IssueComponentDataSource {

    private static final String TAG = "IssueComponentDataSrc";

    protected List<Integer> titleIds;
    private String issueId; //If issueId is given, use only that id

    public IssueComponentDataSource(List<Integer> titleIds) {
        this(titleIds, null);
    }

    /**
     * A null title list is replaced by an empty one, so the loops run zero times and getIssues
     * returns an empty list.
     */
    public IssueComponentDataSource(List<Integer> titleIds, String issueId) {
        this.titleIds = titleIds;
        if (this.titleIds == null) {
            this.titleIds = new ArrayList<>();
        }
        this.issueId = issueId;
        registerOnEventBus();
    }

    /**
     * Swapping the arguments reverses date order so newer issues come first; an issue from March
     * sorts before one from January.
     */
    public static int compareByPublicationDate(IssueInfo first, IssueInfo second) {
        //Compare in reverse order
        return second.getPublicationDate().compareTo(first.getPublicationDate());
    }

    /**
     * Returns the newest issue across all titles, or null when there is none.
     */
    private IssueInfo getIssue(int offset) {
        List<IssueInfo> result = getIssues(offset, 1);
        if (result.isEmpty()) {
            return null;
        }
        return result.get(0);
    }

    private void registerOnEventBus() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not register on event bus: " + e.getMessage(), e);
        }
    }

    /**
     * Without a fixed id, the newest issue's id is used. That id is then tried under each title in
     * list order, and the first cached hit wins. If no issue exists at all, the lookup runs with a
     * null issue id.
     */
    public IssueInfo getCurrentIssue() {
        String currentIssueId = null;
        if (issueId == null) {
            final IssueInfo latestIssue = getIssue(0);
            if (latestIssue != null) {
                currentIssueId = latestIssue.getId();
            }
        }
        for (int titleId : titleIds) {
            IssueInfo candidate = IssueInfoCache.get(
                    new IssueIdentifier(
                            titleId, issueId == null ? currentIssueId : issueId));
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Reloads and gathers every title's issues, sorts them newest first, and returns at most count
     * items starting at offset, with the end clamped to the list size. For example, with 5 issues,
     * offset 3 and count 4, toIndex 7 is cut to 5 and items 3 and 4 come back. An offset past the
     * end returns a new empty list, and an offset equal to the size gives an empty sublist.
     */
    public List<IssueInfo> getIssues(final int offset, final int count) {
        final List<IssueInfo> result = new ArrayList<>();
        final Iterator i = titleIds.iterator();
        while (i.hasNext()) {
            final int titleId = (Integer) i.next();
            IssueInfoCache.load(titleId);
            result.addAll(IssueInfoCache.getIssueListCopy(titleId));
        }
        if (result.isEmpty()) {
            return result;
        }
        Collections.sort(result, IssueComponentDataSource::compareByPublicationDate);
        if (result.size() < offset) {
            return new ArrayList<>();
        }
        final int toIndex = offset + count;
        return result.subList(offset, toIndex > result.size() ? result.size() : toIndex);
    }

    public List<Integer> getTitleIds() {
        return titleIds;
    }

    public void loadMetadata(IssueInfo issue, TwoArgFunction<IssueIdentifier, IssueMetaData> callback) {
        IssueIdentifier identifier = issue.getIdentifier();
        // Runs FetchIssueMetaDataJob on a background thread through Dispatch, passing it the
        // caller's callback.
        Dispatch.async.bg(()-> new FetchIssueMetaDataJob(
                identifier,
                false,
                callback
        ).run());
    }

    /**
     * Posts at most one IssuesUpdatedEvent per incoming event, as soon as any of the event's title
     * ids belongs to this source; the break prevents duplicates when several ids match.
     */
    public synchronized void onEventMainThread(IssueListsUpdatedEvent event) {
        for (int titleId : event.getTitleIds()) {
            if (this.titleIds.contains(titleId)) {
                IssuesUpdatedEvent.post(this, event.getIssueIds());
                break;
            }
        }
    }

    public void unregisterOnEventBus() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not unregister on event bus: " + e.getMessage(), e);
        }
    }
}
