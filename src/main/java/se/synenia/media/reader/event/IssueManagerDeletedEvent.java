/*
 * Event carrying only an issue identifier, kept in one public final field set by the constructor.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

public class IssueManagerDeletedEvent {

    public final IssueIdentifier issueIdentifier;

    public IssueManagerDeletedEvent(final IssueIdentifier identifier) {

        issueIdentifier = identifier;
    }
}
