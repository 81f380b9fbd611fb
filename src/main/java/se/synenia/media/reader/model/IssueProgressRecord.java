/*
 * Tracks download progress for an issue and for any issues added to it later. Each IssueIdentifier
 * maps to an IssueEntrySet, which holds four fixed-weight text steps and media entries keyed by
 * checksum. Changes go through onEntrySet, which finds the set and runs an EntrySetCallback on it.
 * It posts an IssueProgressUpdateEvent on the default EventBus only when the callback returns
 * true. getProgress adds up fetched and total sizes over all sets and blends the text and media
 * percentages. Every public method is synchronized on the record, so the entry sets are only read
 * or changed while that lock is held.
 */
package se.synenia.media.reader.model;

import java.util.HashMap;
import java.util.Map;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.event.IssueProgressUpdateEvent;
import se.synenia.media.reader.thread.EventBus;

public class IssueProgressRecord {

    /**
     * The two weights add up to 1, so text counts for a tenth and media for nine tenths, and the
     * blended result stays within 0 to 100.
     */
    private static final float TEXT_PROGRESS_WEIGHT = 0.1f;
    private static final float MEDIA_PROGRESS_WEIGHT = 0.9f;

    private final IssueIdentifier mIssueIdentifier;
    /**
     * Always holds the record's own identifier, which the constructor adds; addInsertedIssue adds
     * further keys.
     */
    private final Map<IssueIdentifier, IssueEntrySet> mIssueEntries = new HashMap<>();

    public IssueProgressRecord(IssueIdentifier issueIdentifier) {
        mIssueIdentifier = issueIdentifier;
        mIssueEntries.put(issueIdentifier, new IssueEntrySet());
    }

    /**
     * This and the three sums below run over every entry set and are called only from getProgress
     * while it holds the lock.
     */
    private int getFetchedMediaSize() {
        int fetchedMediaSize = 0;
        for (IssueEntrySet issueEntrySet : mIssueEntries.values()) {
            fetchedMediaSize += issueEntrySet.getFetchedMediaSize();
        }
        return fetchedMediaSize;
    }

    private int getFetchedTextSize() {
        int fetchedTextSize = 0;
        for (IssueEntrySet issueEntrySet : mIssueEntries.values()) {
            fetchedTextSize += issueEntrySet.getFetchedTextSize();
        }
        return fetchedTextSize;
    }

    private int getTotalMediaSize() {
        int totalMediaSize = 0;
        for (IssueEntrySet issueEntrySet : mIssueEntries.values()) {
            totalMediaSize += issueEntrySet.getTotalMediaSize();
        }
        return totalMediaSize;
    }

    private int getTotalTextSize() {
        int totalTextSize = 0;
        for (IssueEntrySet issueEntrySet : mIssueEntries.values()) {
            totalTextSize += issueEntrySet.getTotalTextSize();
        }
        return totalTextSize;
    }

    /**
     * An unknown identifier returns false without running the callback or posting. Otherwise the
     * callback's result is returned, and an event is posted only when that result is true.
     */
    private synchronized boolean onEntrySet(
            IssueIdentifier issueIdentifier,
            EntrySetCallback entrySetCallback
    ) {
        IssueEntrySet issueProgressEntry = mIssueEntries.get(issueIdentifier);
        if (issueProgressEntry == null) {
            return false;
        }
        boolean updated = entrySetCallback.invoke(issueProgressEntry);
        if (updated) {
            postEvent();
            return true;
        }
        return false;
    }

    /**
     * No event object is built when nobody subscribes. The event always carries the record's own
     * identifier and the record itself, not the identifier that changed.
     */
    private void postEvent() {
        final EventBus eventBus = EventBus.getDefault();
        if (eventBus.hasSubscriberForEvent(IssueProgressUpdateEvent.class)) {
            eventBus.post(new IssueProgressUpdateEvent(mIssueIdentifier, this));
        }
    }

    /**
     * A zero or negative total gives 0 rather than dividing by zero; for example 3 of 8 gives
     * 37.5.
     */
    private double toPercentage(int value, int maxValue) {
        if (maxValue <= 0) {
            return 0;
        }
        return value * 100.0 / maxValue;
    }

    /**
     * A set is added only when the identifier is absent, so a repeated call keeps the progress
     * already recorded.
     */
    public synchronized void addInsertedIssue(IssueIdentifier issueIdentifier) {
        final IssueEntrySet issueEntrySet = mIssueEntries.get(issueIdentifier);
        if (issueEntrySet == null) {
            mIssueEntries.put(issueIdentifier, new IssueEntrySet());
        }
    }

    public synchronized void addMediaEntry(
            IssueIdentifier issueIdentifier,
            String checksum,
            int size
    ) {
        // The callback returns false, so adding media never posts an event. Unknown identifiers
        // are ignored, and IssueEntrySet ignores a checksum it has already seen.
        onEntrySet(
                issueIdentifier,
                issueEntrySet -> {
                    issueEntrySet.addMediaEntry(checksum, size);
                    return false;
                }
        );
    }

    /**
     * Example: with the issue step (1) and the articles step (2) fetched, text is 3 of 8, which is
     * 37.5%. With 50 of 200 media fetched, media is 25%. The blend is 3.75 + 22.5 = 26.25, which
     * rounds up to 27.
     */
    public synchronized int getProgress() {
        int fetchedTextSize = getFetchedTextSize();
        int fetchedMediaSize = getFetchedMediaSize();

        int totalTextSize = getTotalTextSize();
        int totalMediaSize = getTotalMediaSize();

        double textProgress = toPercentage(fetchedTextSize, totalTextSize);
        double mediaProgress = toPercentage(fetchedMediaSize, totalMediaSize);

        double progress = (textProgress * TEXT_PROGRESS_WEIGHT) +
                (mediaProgress * MEDIA_PROGRESS_WEIGHT);
        // Ceil rounds up, so any fetched amount shows at least 1, and a blend of 0.05 reports 1.
        return (int) Math.ceil(progress);
    }

    public synchronized boolean isMediaFetched(IssueIdentifier issueIdentifier, String checksum) {
        // Returns true only when the checksum exists in that issue's set and is marked fetched;
        // onEntrySet then also posts an update event.
        return onEntrySet(issueIdentifier, new MediaFetchCallback(checksum, 0));
    }

    /**
     * Marks the four text steps of every set but leaves media entries as they are, and posts no
     * event.
     */
    public synchronized void setAllFetched() {
        for (IssueEntrySet issueEntrySet : mIssueEntries.values()) {
            issueEntrySet.setIssueFetched();
            issueEntrySet.setArticlesFetched();
            issueEntrySet.setTemplateInfoFetched();
            issueEntrySet.setTemplateDataFetched();
        }
    }

    public synchronized void setArticlesFetched(IssueIdentifier issueIdentifier) {
        // The step numbers follow FetchStepCallback: 0 is articles, 1 is issue, 2 is template info
        // and 3 is template data.
        onEntrySet(issueIdentifier, new FetchStepCallback(0));
    }

    public synchronized void setIssueFetched(IssueIdentifier issueIdentifier) {
        onEntrySet(issueIdentifier, new FetchStepCallback(1));
    }

    public synchronized void setMediaFetched(IssueIdentifier issueIdentifier, String checksum) {
        // Posts an event only the first time a known checksum is marked; unknown checksums change
        // nothing.
        onEntrySet(issueIdentifier, new MediaFetchCallback(checksum, 1));
    }

    public synchronized void setTemplateDataFetched(IssueIdentifier issueIdentifier) {
        onEntrySet(issueIdentifier, new FetchStepCallback(3));
    }

    public synchronized void setTemplateInfoFetched(IssueIdentifier issueIdentifier) {
        onEntrySet(issueIdentifier, new FetchStepCallback(2));
    }

    /**
     * mSize is the weight the entry adds to progress. mOpened starts false and is only ever set to
     * true.
     */
    public static abstract class Entry {
        int mSize;
        boolean mOpened = false;

        public Entry(int size) {
            mSize = size;
        }
    }

    public static class ArticlesEntry extends Entry {
        public ArticlesEntry(int size) {
            super(size);
        }
    }

    public static class IssueEntry extends Entry {
        public IssueEntry(int size) {
            super(size);
        }
    }

    public static class MediaEntry extends Entry {
        final String mChecksum;

        public MediaEntry(String checksum, int size) {
            super(size);
            mChecksum = checksum;
        }
    }

    public static class TemplateDataEntry extends Entry {
        public TemplateDataEntry(int size) {
            super(size);
        }
    }

    public static class TemplateInfoEntry extends Entry {
        public TemplateInfoEntry(int size) {
            super(size);
        }
    }

    public interface EntrySetCallback {
        boolean invoke(IssueEntrySet issueEntrySet);
    }

    /**
     * This is an inner class, so each set is tied to the record that created it. The text weights
     * are fixed at 1, 2, 1 and 4.
     */
    public class IssueEntrySet {
        final IssueEntry mIssueEntry = new IssueEntry(1);
        final ArticlesEntry mArticlesEntry = new ArticlesEntry(2);
        final TemplateInfoEntry mTemplateInfoEntry = new TemplateInfoEntry(1);
        final TemplateDataEntry mTemplateDataEntry = new TemplateDataEntry(4);
        final HashMap<String, MediaEntry> mMediaEntries = new HashMap<>();
        int mTotalMediaSize = 0;
        /**
         * Always 1 + 2 + 1 + 4 = 8, so text progress moves in eighths.
         */
        final int mTotalTextSize = mIssueEntry.mSize + mArticlesEntry.mSize +
                mTemplateInfoEntry.mSize + mTemplateDataEntry.mSize;

        /**
         * The first size given for a checksum wins, and the media total grows only when the
         * checksum is new.
         */
        public void addMediaEntry(String checksum, int size) {
            MediaEntry mediaEntry = mMediaEntries.get(checksum);
            if (mediaEntry != null) {
                return;
            }
            mMediaEntries.put(checksum, new MediaEntry(checksum, size));
            mTotalMediaSize += size;
        }

        /**
         * Only opened entries count, so unfetched media adds nothing here but still counts in
         * mTotalMediaSize.
         */
        public int getFetchedMediaSize() {
            int fetchedMediaSize = 0;
            for (MediaEntry mediaEntry : mMediaEntries.values()) {
                if (mediaEntry.mOpened) {
                    fetchedMediaSize += mediaEntry.mSize;
                }
            }
            return fetchedMediaSize;
        }

        public int getFetchedTextSize() {
            int fetchedTextSize = 0;
            if (mIssueEntry.mOpened) {
                fetchedTextSize += mIssueEntry.mSize;
            }
            if (mArticlesEntry.mOpened) {
                fetchedTextSize += mArticlesEntry.mSize;
            }
            if (mTemplateInfoEntry.mOpened) {
                fetchedTextSize += mTemplateInfoEntry.mSize;
            }
            if (mTemplateDataEntry.mOpened) {
                fetchedTextSize += mTemplateDataEntry.mSize;
            }
            return fetchedTextSize;
        }

        public int getTotalMediaSize() {
            return mTotalMediaSize;
        }

        public int getTotalTextSize() {
            return mTotalTextSize;
        }

        /**
         * An unknown checksum reports false, the same as an entry that is known but not fetched.
         */
        public boolean isMediaFetched(String checksum) {
            MediaEntry mediaEntry = mMediaEntries.get(checksum);
            if (mediaEntry == null) {
                return false;
            }
            return mediaEntry.mOpened;
        }

        /**
         * This and the other set methods return true only on the change from false to true, so
         * repeated calls report no change.
         */
        public boolean setArticlesFetched() {
            boolean updated = !mArticlesEntry.mOpened;
            mArticlesEntry.mOpened = true;
            return updated;
        }

        public boolean setIssueFetched() {
            boolean updated = !mIssueEntry.mOpened;
            mIssueEntry.mOpened = true;
            return updated;
        }

        /**
         * An unknown checksum returns false and adds no entry.
         */
        public boolean setMediaFetched(String checksum) {
            MediaEntry mediaEntry = mMediaEntries.get(checksum);
            if (mediaEntry != null) {
                boolean updated = !mediaEntry.mOpened;
                mediaEntry.mOpened = true;
                return updated;
            }
            return false;
        }

        public boolean setTemplateDataFetched() {
            boolean updated = !mTemplateDataEntry.mOpened;
            mTemplateDataEntry.mOpened = true;
            return updated;
        }

        public boolean setTemplateInfoFetched() {
            boolean updated = !mTemplateInfoEntry.mOpened;
            mTemplateInfoEntry.mOpened = true;
            return updated;
        }
    }
}
