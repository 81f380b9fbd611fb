/*
 * Event carrying an issue identifier, a message and a retry callback, each stored as given in
 * public final fields with no null checks.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

public class SubscriptionRequiredEvent {

    public final String mMessage;
    public final IssueIdentifier mIssueIdentifier;
    public final Runnable mRetryCallback;

    public SubscriptionRequiredEvent(final IssueIdentifier identifier, final String mMessage, Runnable retryCallback) {

        mIssueIdentifier = identifier;
        this.mMessage = mMessage;
        mRetryCallback = retryCallback;
    }
}
