package se.synenia.media.reader.event;

/**
 * Asks the start page components to reload their issue lists.
 */
public class UpdateComponentsEvent {
}
