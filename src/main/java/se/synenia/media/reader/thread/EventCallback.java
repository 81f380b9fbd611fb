package se.synenia.media.reader.thread;

/**
 * Receives the events of one subscription of the EventBus.
 */
public interface EventCallback<EventType> {
    /**
     * Called for each event that reaches this subscription.
     */
    void onEvent(EventType event);
}
