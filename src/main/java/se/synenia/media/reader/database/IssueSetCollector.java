/*
 * Passes each issue reported through the IssueInfoCache callback, with the caller's set, to
 * IssueInfoCache.addPublicationDate, so that set fills as issues arrive.
 */
package se.synenia.media.reader.database;

import java.util.HashSet;
import java.util.Set;

import se.synenia.domain.model.IssueInfo;

public final class IssueSetCollector implements IssueInfoCache.IssueCallback {
    public final Set issues;

    public IssueSetCollector(HashSet set) {
        this.issues = set;
    }

    @Override
    public final void onIssue(IssueInfo issueInfo) {
        IssueInfoCache.addPublicationDate(this.issues, issueInfo);
    }
}
