package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class JsonMapperHolder {
    private JsonMapperHolder() {}

    public static ObjectMapper getMapper() {
        return JsonMapper.mapper();
    }
}
