package unnamed;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Holds the one Jackson mapper the app reads and writes its stored JSON with. It reads the
 * content server's JSON too: unknown keys are skipped, a null leaves a property's default, a
 * value written from a computed getter is not read back through it, and Joda dates are ISO 8601
 * text ("2024-03-05", "2024-03-05T10:00:00Z").
 */
public final class JsonMapper {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        SimpleModule jodaTime = new SimpleModule("JodaTime");
        jodaTime.addSerializer(LocalDate.class, ToStringSerializer.instance);
        jodaTime.addSerializer(DateTime.class, ToStringSerializer.instance);
        jodaTime.addDeserializer(LocalDate.class, new JsonDeserializer<LocalDate>() {
            @Override
            public LocalDate deserialize(JsonParser parser, DeserializationContext context) throws IOException {
                String text = parser.getValueAsString();
                return text == null || text.isEmpty() ? null : LocalDate.parse(text);
            }
        });
        jodaTime.addDeserializer(DateTime.class, new JsonDeserializer<DateTime>() {
            @Override
            public DateTime deserialize(JsonParser parser, DeserializationContext context) throws IOException {
                String text = parser.getValueAsString();
                return text == null || text.isEmpty() ? null : DateTime.parse(text);
            }
        });
        MAPPER.registerModule(new KotlinModule.Builder().build());
        MAPPER.registerModule(jodaTime);
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(MapperFeature.USE_GETTERS_AS_SETTERS, false);
        MAPPER.setDefaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP));
    }

    private JsonMapper() {}

    public static ObjectMapper mapper() {
        return MAPPER;
    }

    public static ObjectReader reader(Class<?> type) {
        return MAPPER.readerFor(type);
    }
}
