package se.synenia.media.reader.event;

/**
 * Posted when push notifications are turned on or off. A silent event only reports a change of the
 * silent (automatic download) pushes.
 */
public class NotificationStatusChangedEvent {

    private final boolean activated;
    private final boolean silent;

    /**
     * activated is the state after the change. For a silent event it is the state of the silent
     * pushes only.
     */
    public NotificationStatusChangedEvent(final boolean activated, final boolean silent) {
        this.activated = activated;
        this.silent = silent;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isSilent() {
        return silent;
    }
}
