package unnamed;

/**
 * One segment of a TtsText.
 */
public final class TtsSegment {
    /**
     * Joined with the other segments' texts in list order, this forms the spoken string.
     */
    public final String text;

    public TtsSegment(String text) {
        this.text = text;
    }
}
