/*
 * Runs a checksum-based media operation on an IssueEntrySet for IssueProgressRecord, and its
 * boolean result decides whether the record posts an update event.
 */
package se.synenia.media.reader.model;

public final class MediaFetchCallback implements IssueProgressRecord.EntrySetCallback {
    public final int mode;
    public final String checksum;

    public MediaFetchCallback(String checksum, int mode) {
        this.mode = mode;
        this.checksum = checksum;
    }

    @Override
    public final boolean invoke(IssueProgressRecord.IssueEntrySet issueEntrySet) {
        // Mode 0 queries the media entry, any other mode marks it as fetched.
        switch (this.mode) {
            case 0:
                return issueEntrySet.isMediaFetched(this.checksum);
            default:
                // Returns true only the first time a known checksum is marked.
                return issueEntrySet.setMediaFetched(this.checksum);
        }
    }
}
