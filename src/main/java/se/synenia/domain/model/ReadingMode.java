package se.synenia.domain.model;

/**
 * How an issue is read: as page images (replica) or as article pages (html).
 */
public enum ReadingMode {
    REPLICA("replica"),
    HTML("html");

    private final String value;

    ReadingMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null for a value that names no mode.
     */
    public static ReadingMode valueFor(String value) {
        for (ReadingMode mode : values()) {
            // Matches the wire value or the constant name, ignoring case, so "html" and "HTML"
            // both give HTML. A null value matches nothing and gives null.
            if (mode.value.equalsIgnoreCase(value) || mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return null;
    }
}
