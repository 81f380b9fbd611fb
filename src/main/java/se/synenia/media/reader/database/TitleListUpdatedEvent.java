package se.synenia.media.reader.database;

import java.util.List;

import se.synenia.domain.model.Title;

/**
 * Carries the title list after it was fetched.
 */
public class TitleListUpdatedEvent {

    /**
     * The list as given to the constructor; it is not copied here.
     */
    public final List<Title> titles;

    public TitleListUpdatedEvent(final List<Title> titles) {
        this.titles = titles;
    }
}
