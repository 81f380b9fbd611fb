/*
 * Turns a step number into one of the four text fetch flags of an IssueEntrySet, which
 * IssueProgressRecord uses to mark that step and to learn whether the flag changed.
 */
package se.synenia.media.reader.model;

public final class FetchStepCallback implements IssueProgressRecord.EntrySetCallback {
    public final int step;

    public FetchStepCallback(int step) {
        this.step = step;
    }

    @Override
    public final boolean invoke(IssueProgressRecord.IssueEntrySet issueEntrySet) {
        switch (this.step) {
            case 0:
                return issueEntrySet.setArticlesFetched();
            case 1:
                return issueEntrySet.setIssueFetched();
            case 2:
                return issueEntrySet.setTemplateInfoFetched();
            default:
                // Every step other than 0, 1 or 2 lands here, including 3 and any out-of-range
                // value.
                return issueEntrySet.setTemplateDataFetched();
        }
    }
}
