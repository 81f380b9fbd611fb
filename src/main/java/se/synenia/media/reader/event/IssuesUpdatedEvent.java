package se.synenia.media.reader.event;

import java.util.List;

import se.synenia.media.reader.database.IssueComponentDataSource;
import se.synenia.media.reader.thread.EventBus;

/**
 * Posted by a component data source when issues of its titles were updated. Receivers compare
 * dataSource with their own.
 */
public class IssuesUpdatedEvent {

    public final IssueComponentDataSource dataSource;
    public final List<String> issueIds;

    /**
     * Private: instances are created only through post.
     */
    private IssuesUpdatedEvent(final IssueComponentDataSource dataSource, final List<String> issueIds) {
        this.dataSource = dataSource;
        this.issueIds = issueIds;
    }

    /**
     * When nothing subscribes to this event class, no event is built or posted at all.
     */
    public static void post(final IssueComponentDataSource dataSource, final List<String> issueIds) {
        EventBus bus = EventBus.getDefault();
        if (bus.hasSubscriberForEvent(IssuesUpdatedEvent.class)) {
            bus.post(new IssuesUpdatedEvent(dataSource, issueIds));
        }
    }
}
