/*
 * Event telling subscribers that a media item was fetched and whether it was already present. It
 * can be built only through post, which skips construction when the default EventBus has no
 * subscriber for this class. Subscribers call either concerning overload to match it against a
 * media id or a media object, comparing by id.
 */
package se.synenia.media.reader.event;

import se.synenia.domain.model.Media;
import se.synenia.media.reader.thread.EventBus;

public class MediaFetchedEvent {
    
    private final Media mMedia;
    private final boolean mAlreadyPresent;

    /**
     * Allow abortion of caller if checked event is not relevant to him
     */
    public boolean concerning(final String mediaId) {
        // A null argument or a null carried media gives false instead of throwing.
        if (mediaId == null || mMedia == null) {
            return false;
        }
        return mMedia.getId().equals(mediaId);
    }

    /**
     * Allow abortion of caller if checked event is not relevant to him
     */
    public boolean concerning(final Media media) {
        if (media == null || mMedia == null) {
            return false;
        }
        return mMedia.getId().equals(media.getId());
    }

    private MediaFetchedEvent(final Media media, final boolean alreadyPresent) {

        mMedia = media;
        mAlreadyPresent = alreadyPresent;
    }

    public static void post(final Media media, final boolean alreadyPresent) {

        EventBus bus = EventBus.getDefault();
        // Checking for subscribers first avoids allocating an event nobody receives.
        if (bus.hasSubscriberForEvent(MediaFetchedEvent.class)) {
            bus.post(new MediaFetchedEvent(media, alreadyPresent));
        }
    }

    public boolean getAlreadyPresent() {
        return mAlreadyPresent;
    }

    public Media getMedia() {
        return mMedia;
    }
}
