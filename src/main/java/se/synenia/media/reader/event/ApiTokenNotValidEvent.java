/*
 * Event holding an issue identifier and a retry callback in public final fields, either of which
 * may be null.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

public class ApiTokenNotValidEvent {

    public final IssueIdentifier issueIdentifier;
    public final Runnable retryCallback;

    /**
     * The no-argument form leaves both fields null, so subscribers must handle null for each.
     */
    public ApiTokenNotValidEvent() {
        this(null, null);
    }

    public ApiTokenNotValidEvent(final IssueIdentifier issueIdentifier, final Runnable retryCallback) {

        this.issueIdentifier = issueIdentifier;
        this.retryCallback = retryCallback;
    }
}
