package se.synenia.media.reader.event;

/**
 * Posted when a media button (play/pause) was pressed.
 */
public class MediaButtonEvent {
}
