/*
 * Event pairing an issue identifier with an IssueProgressRecord, both stored as given in public
 * final fields; the constructor does no checks, so either may be null.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.model.IssueProgressRecord;

public class IssueProgressUpdateEvent {

    public final IssueIdentifier mIssueIdentifier;
    public final IssueProgressRecord mProgressRecord;

    public IssueProgressUpdateEvent(final IssueIdentifier identifier, final IssueProgressRecord progressRecord) {
        mIssueIdentifier = identifier;
        mProgressRecord = progressRecord;
    }
}
