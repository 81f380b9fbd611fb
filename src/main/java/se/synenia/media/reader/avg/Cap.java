/*
 * Line-cap styles, each tied to a lowercase name, and fromString turns a name back into its
 * constant.
 */
package se.synenia.media.reader.avg;

public enum Cap {
    NONE("none"),
    ROUND("round");

    private final String mName;

    Cap(String name) {
        mName = name;
    }

    /**
     * An overload taking a String, not Object.equals; it compares case-sensitively with the name.
     */
    public boolean equals(String otherName) {
        return mName.equals(otherName);
    }

    public String getName() {
        return mName;
    }

    /**
     * Unknown or null text yields defaultCap.
     */
    public static Cap fromString(String text, Cap defaultCap) {
        if (NONE.equals(text)) return NONE;
        if (ROUND.equals(text)) return ROUND;

        return defaultCap;
    }
}
