package se.synenia.media.reader.reader;

/**
 * Something that resolves to a level of the document and can step to its neighbours; stepping
 * past either end gives the same pointer back.
 */
public interface LevelPointer<LevelType extends DocumentLevel> {
    LevelType getLevel();

    /**
     * At the last level this returns the same pointer, so callers compare pointers to detect the
     * end.
     */
    LevelPointer<LevelType> next();

    LevelPointer<LevelType> prev();
}
