package se.synenia.domain.model;

/**
 * Stored or received JSON that could not be read into the model.
 */
public class JsonInputException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it; the cause carries the underlying parse error.
     */
    public JsonInputException(Throwable cause) {
        super(cause);
    }
}
