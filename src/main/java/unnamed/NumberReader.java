/*
 * Strategy that reads one Number from a JSON token reader, failing with JsonReadException.
 */
package unnamed;

public interface NumberReader {
    Number readNumber(JsonTokenReader reader) throws JsonReadException;
}
