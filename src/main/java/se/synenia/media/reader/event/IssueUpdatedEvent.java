/*
 * Event reporting what happened to an issue, as one of three actions, together with a success
 * flag, all kept in public final fields.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.IssueIdentifier;

public class IssueUpdatedEvent {

        /**
         * The success flag is separate, so any of these actions may arrive with success true or
         * false.
         */
        public enum Action {
        UPDATED,
        NEW_VERSION_EXISTS,
        DELETED,
    }

    public final IssueIdentifier mIssueIdentifier;
    public final Action mAction;
    public final boolean mSuccess;

    public IssueUpdatedEvent(final IssueIdentifier identifier, final Action action, boolean success) {
        mIssueIdentifier = identifier;
        mAction = action;
        mSuccess = success;
    }
}
