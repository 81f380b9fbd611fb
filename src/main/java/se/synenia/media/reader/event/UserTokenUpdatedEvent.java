package se.synenia.media.reader.event;

/**
 * Posted when the user token changes. An empty token means the user was logged out.
 */
public class UserTokenUpdatedEvent {

    private final String token;

    public UserTokenUpdatedEvent(final String token) {
        this.token = token;
    }

    /**
     * An empty string signals a logout, so test for emptiness rather than comparing against a
     * value.
     */
    public String getToken() {
        return token;
    }
}
