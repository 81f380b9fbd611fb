/*
 * Event describing a failed request: its message, the issue identifier involved and whether it was
 * automatically triggered. All three values are fixed at construction and exposed only through
 * getters, so subscribers cannot change them.
 */
package se.synenia.media.reader.event.net;

import se.synenia.domain.model.IssueIdentifier;

public class RequestFailedEvent {

    private final String mMessage;
    private final IssueIdentifier mIdentifier;
    private final boolean mAutomaticallyTriggered;

    public RequestFailedEvent(final String message, final IssueIdentifier identifier, final boolean automaticallyTriggered) {

        mMessage = message;
        mIdentifier = identifier;
        mAutomaticallyTriggered = automaticallyTriggered;
    }

    public IssueIdentifier getIdentifier() {

        return mIdentifier;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isAutomaticallyTriggered() {
        return mAutomaticallyTriggered;
    }
}
