/*
 * Event carrying the newly current page and its position. post builds and sends it on the default
 * EventBus only when a subscriber is registered for this class, so with none the change is
 * silently dropped.
 */
package se.synenia.media.reader.event.state;

import se.synenia.domain.model.Page;
import se.synenia.media.reader.thread.EventBus;

public class CurrentPageChangedEvent {

    public final Page page;
    public final int pos;

    private CurrentPageChangedEvent(final Page page, final int pos) {

        this.page = page;
        this.pos = pos;
    }

    public static void post(final Page page, final int pos) {

        EventBus bus = EventBus.getDefault();
        if (bus.hasSubscriberForEvent(CurrentPageChangedEvent.class)) {
            bus.post(new CurrentPageChangedEvent(page, pos));
        }
    }
}
