package se.synenia.media.reader.event;

/**
 * Tells the start page components that the screen orientation has changed.
 */
public class OrientationChangedEvent {
}
