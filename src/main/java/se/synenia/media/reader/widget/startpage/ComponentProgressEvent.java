package se.synenia.media.reader.widget.startpage;

/**
 * Posted when a start page component finished; a null component asks listeners to recount.
 */
public class ComponentProgressEvent {

    /**
     * May be null, and then no single component is meant.
     */
    public final StartPageProgressComponent component;

    public ComponentProgressEvent(final StartPageProgressComponent component) {
        this.component = component;
    }
}
