package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

/**
 * Holds the one Jackson mapper the app reads and writes its stored JSON with.
 */
public final class JsonMapper {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonMapper() {}

    public static ObjectMapper mapper() {
        return MAPPER;
    }

    public static ObjectReader reader(Class<?> type) {
        return MAPPER.readerFor(type);
    }
}
