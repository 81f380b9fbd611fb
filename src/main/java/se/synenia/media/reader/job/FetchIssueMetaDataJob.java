/*
 * Hands issue metadata to a single two-argument completion function: each delivery, whether read
 * from disk or fetched online, is logged and then passed on with its identifier, while failures
 * are only logged.
 */
package se.synenia.media.reader.job;

import android.util.Log;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.media.reader.utils.TwoArgFunction;

public class FetchIssueMetaDataJob extends FetchIssueMetaJob {

    private static final String TAG = "FetchIssueMetaDataJob";

    private TwoArgFunction<IssueIdentifier, IssueMetaData> completion;

    public FetchIssueMetaDataJob(IssueIdentifier issueIdentifier, Boolean onlyReadCached,
                                 TwoArgFunction<IssueIdentifier, IssueMetaData> completion) {
        super(issueIdentifier, onlyReadCached);
        this.completion = completion;
    }

    @Override
    public void onFetched(IssueIdentifier issueIdentifier, IssueMetaData issueMetaData, boolean fetchedOnline) {
        Log.d(TAG, "Received " + (fetchedOnline ? "online" : "offline") + " metadata for issue identifier " +
                issueIdentifier + ": \n" + issueMetaData);

        // The base job can call onFetched more than once, so the completion can run several times
        // for one job, for example for a stored copy and then an online one.
        completion.apply(issueIdentifier, issueMetaData);
    }

    @Override
    public void onFailed(IssueIdentifier issueIdentifier, Throwable error) {
        Log.e(TAG, "Failed loading metadata for issue identifier $issueIdentifier: \n"
                + (error != null ? error.getMessage() : null), error);
    }
}
