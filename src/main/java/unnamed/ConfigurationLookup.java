package unnamed;

import kotlin.jvm.functions.Function0;
import se.synenia.prenlyapi.api.RestApiConfiguration;

/**
 * Reads the current user token from the configuration on every call (kinds 0 and 1 are the two
 * REST clients that send it).
 */
public final class ConfigurationLookup implements Function0<String> {
    private final RestApiConfiguration configuration;
    private final int kind;

    public ConfigurationLookup(RestApiConfiguration configuration, int kind) {
        this.configuration = configuration;
        this.kind = kind;
    }

    @Override
    public String invoke() {
        // The kind is checked on each call, not in the constructor, so a bad kind fails only when
        // the token is first asked for.
        if (kind != 0 && kind != 1) {
            throw new IllegalStateException("kind " + kind);
        }
        return configuration.getUserToken();
    }
}
