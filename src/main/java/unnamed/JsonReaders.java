/*
 * Gives readers and the mapper itself from JsonMapper's one shared instance, so all share its
 * settings; readerFor and forType return the same reader.
 */
package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

public final class JsonReaders {
    private JsonReaders() {}

    public static ObjectReader readerFor(Class<?> type) {
        return JsonMapper.reader(type);
    }

    public static ObjectReader forType(Class<?> type) {
        return JsonMapper.reader(type);
    }

    /**
     * Returns the whole shared mapper, so changing its settings changes them everywhere.
     */
    public static ObjectMapper listReader() {
        return JsonMapper.mapper();
    }
}
