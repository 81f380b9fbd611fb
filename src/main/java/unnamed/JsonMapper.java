package unnamed;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

/**
 * Holds the one Jackson mapper the app reads and writes its stored JSON with. It reads the
 * content server's JSON too: unknown keys are skipped, a null leaves a property's default, a
 * value written from a computed getter is not read back through it, and Joda dates are ISO 8601
 * text ("2024-03-05", "2024-03-05T10:00:00Z").
 */
public final class JsonMapper {
    /**
     * Configured once in the static block before any use; Jackson mappers are thread-safe once
     * configured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MAPPER.registerModule(new KotlinModule.Builder().build());
        MAPPER.registerModule(new JodaModule());
        MAPPER.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Keeps a getter-only collection or map from being filled through its getter on read.
        MAPPER.configure(MapperFeature.USE_GETTERS_AS_SETTERS, false);
        // A JSON null skips the setter, so defaults and non-null fields stay.
        MAPPER.setDefaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
    }

    private JsonMapper() {}

    public static ObjectMapper mapper() {
        return MAPPER;
    }

    public static ObjectReader reader(Class<?> type) {
        // ObjectReaders are immutable, so callers may cache one per type.
        return MAPPER.readerFor(type);
    }
}
