package se.synenia.media.reader.event.net;

import se.synenia.media.reader.thread.EventBus;

/**
 * Posted when the app is online again.
 */
public class InternetRestoredEvent {

    private InternetRestoredEvent() {
    }

    /**
     * Always posted, unlike the events here that first check for subscribers.
     */
    public static void post() {
        EventBus.getDefault().post(new InternetRestoredEvent());
    }
}
