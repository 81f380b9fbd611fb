/*
 * Event carrying the IssueInfo of one issue, stored as given in a public final field.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueInfo;

public class StartPageAskRemoveIssueEvent {

    public final IssueInfo issueInfo;

    public StartPageAskRemoveIssueEvent(final IssueInfo issueInfo) {
        this.issueInfo = issueInfo;
    }
}
