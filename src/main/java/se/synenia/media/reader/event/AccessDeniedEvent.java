/*
 * Carries an issue identifier, a message and a retry callback in public final fields, each stored
 * exactly as given to the constructor.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

public class AccessDeniedEvent {

    public final String mMessage;
    public final IssueIdentifier mIssueIdentifier;
    public final Runnable mOnRetry;

    public AccessDeniedEvent(final IssueIdentifier identifier, final String message, Runnable onRetry) {

        mIssueIdentifier = identifier;
        mMessage = message;
        mOnRetry = onRetry;
    }
}
