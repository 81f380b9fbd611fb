package se.synenia.media.reader.database;

/**
 * Posted by TitleCache when its title groups were replaced.
 */
public class TitleGroupsUpdatedEvent {
}
