package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class ObjectMapperHolder {
    private ObjectMapperHolder() {}

    public static ObjectMapper getObjectMapper() {
        return JsonMapper.mapper();
    }
}
