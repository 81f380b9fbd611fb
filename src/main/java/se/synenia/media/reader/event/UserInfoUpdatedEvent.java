/*
 * Event carrying one User, stored at construction and read back through getUser.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.User;

public class UserInfoUpdatedEvent {

    private final User user;

    public UserInfoUpdatedEvent(final User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
