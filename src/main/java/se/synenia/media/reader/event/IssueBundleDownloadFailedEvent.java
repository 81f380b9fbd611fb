/*
 * Event carrying only an issue identifier, held in one public final field set at construction.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

public class IssueBundleDownloadFailedEvent {

    public final IssueIdentifier mIssueIdentifier;

    public IssueBundleDownloadFailedEvent(final IssueIdentifier identifier) {

        mIssueIdentifier = identifier;
    }
}
