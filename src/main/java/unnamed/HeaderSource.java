package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Header providers without state; kind 9 adds no headers of its own (the context-token client
 * sends only its token).
 */
public final class HeaderSource implements HeaderProvider {
    private final int kind;

    public HeaderSource(int kind) {
        this.kind = kind;
    }

    @Override
    public Map<String, String> headers() {
        // Any kind but 9 throws on every call, so only kind 9 works.
        if (kind != 9) {
            throw new IllegalStateException("kind " + kind);
        }
        return Collections.emptyMap();
    }
}
