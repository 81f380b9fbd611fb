/*
 * Event carrying an issue identifier, a message and a retry callback, all kept as given in public
 * final fields.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

public class TrialPeriodExpiredEvent {

    public final String mMessage;
    public final IssueIdentifier mIssueIdentifier;
    public final Runnable mRetryCallback;

    public TrialPeriodExpiredEvent(final IssueIdentifier identifier, final String message, Runnable retryCallback) {

        mIssueIdentifier = identifier;
        mMessage = message;
        mRetryCallback = retryCallback;
    }
}
