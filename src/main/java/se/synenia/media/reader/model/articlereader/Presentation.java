package se.synenia.media.reader.model.articlereader;

/**
 * How a media container is shown in an article, from its meta "presentation.display" value.
 */
public enum Presentation {
    /** Beside the text, in the page margin on larger screens. */
    INLINE,
    /** In the text column. */
    DEFAULT;

    /**
     * "inline" in any case gives INLINE; any other value, or null, gives DEFAULT.
     */
    public static Presentation fromString(String display) {
        // The constant comes first, so a null display gives DEFAULT instead of throwing.
        return "inline".equalsIgnoreCase(display) ? INLINE : DEFAULT;
    }
}
