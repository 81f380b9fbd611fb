package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class JsonMapperProvider {
    private JsonMapperProvider() {}

    public static ObjectMapper getMapper() {
        return JsonMapper.mapper();
    }
}
