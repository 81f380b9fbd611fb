/*
 * Java access to the one shared Jackson mapper held by JsonMapper.
 */
package unnamed;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class MapperProvider {
    private MapperProvider() {}

    public static ObjectMapper getMapper() {
        return JsonMapper.mapper();
    }
}
