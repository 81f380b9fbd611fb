/*
 * Carries the title group data source whose groups changed. The constructor is private, so the
 * static post method is the only way to create one.
 */
package se.synenia.media.reader.event;

import se.synenia.media.reader.database.TitleGroupDataSource;
import se.synenia.media.reader.thread.EventBus;

/**
 * Posted by a title group data source when its title groups changed.
 */
public class TitleGroupDataSourceUpdatedEvent {

    public final TitleGroupDataSource dataSource;

    private TitleGroupDataSourceUpdatedEvent(final TitleGroupDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static void post(final TitleGroupDataSource dataSource) {
        EventBus bus = EventBus.getDefault();
        // When nothing subscribes to this event type, no event is created and nothing is posted.
        if (bus.hasSubscriberForEvent(TitleGroupDataSourceUpdatedEvent.class)) {
            bus.post(new TitleGroupDataSourceUpdatedEvent(dataSource));
        }
    }
}
