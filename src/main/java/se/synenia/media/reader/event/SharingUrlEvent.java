package se.synenia.media.reader.event;

/**
 * Carries a link to share.
 */
public class SharingUrlEvent {

    public final String url;

    /**
     * Stored as given. The constructor accepts any string, null included.
     */
    public SharingUrlEvent(final String url) {
        this.url = url;
    }
}
