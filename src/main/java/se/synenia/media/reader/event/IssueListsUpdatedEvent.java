package se.synenia.media.reader.event;

import java.util.List;

/**
 * Posted when the stored issue lists of some titles got new or updated issues.
 */
public class IssueListsUpdatedEvent {

    private final List<Integer> titleIds;
    private final boolean updated;
    private final List<String> issueIds;

    /**
     * Both lists are kept as passed, not copied. The sender must not change them after posting.
     */
    public IssueListsUpdatedEvent(final List<Integer> titleIds, final boolean updated, final List<String> issueIds) {
        this.titleIds = titleIds;
        this.updated = updated;
        this.issueIds = issueIds;
    }

    public List<Integer> getTitleIds() {
        return titleIds;
    }

    public List<String> getIssueIds() {
        return issueIds;
    }
}
