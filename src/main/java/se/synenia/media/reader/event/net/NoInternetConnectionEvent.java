package se.synenia.media.reader.event.net;

/**
 * Posted when a request could not reach the server; cause tells whether the device is offline.
 */
public class NoInternetConnectionEvent {

    public final NoInternetCause cause;

    /**
     * Private: instances are built only by the two factories below, so cause is never null.
     */
    private NoInternetConnectionEvent(final NoInternetCause cause) {
        this.cause = cause;
    }

    /**
     * The cause is NO_INTERNET when the device has no connection, otherwise UNREACHABLE_SERVER.
     */
    public static NoInternetConnectionEvent autoDetermineCause() {
        return new NoInternetConnectionEvent(NoInternetCauseKt.autoDetermineNoInternetCause());
    }

    /**
     * For callers that already know the server failed. It skips the connectivity check.
     */
    public static NoInternetConnectionEvent unreachableServer() {
        return new NoInternetConnectionEvent(NoInternetCause.UNREACHABLE_SERVER);
    }
}
