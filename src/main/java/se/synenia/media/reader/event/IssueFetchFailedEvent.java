/*
 * Event carrying only an issue identifier, stored in a public final field by the constructor.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

public class IssueFetchFailedEvent {

    public final IssueIdentifier mIssueIdentifier;

    public IssueFetchFailedEvent(final IssueIdentifier identifier) {

        mIssueIdentifier = identifier;
    }
}
