package unnamed;

/**
 * Thrown when a document cannot be checked because its schema is broken.
 */
public class DocumentParseException extends Exception {
    /**
     * Problems in the data are collected as ParseError entries. This is thrown only for faults in
     * the schema itself.
     */
    public DocumentParseException(String message) {
        super(message);
    }
}
