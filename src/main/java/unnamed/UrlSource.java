/*
 * Immutable holder that pairs a URL with its SourceDescriptor and a name, all set in the
 * constructor.
 */
package unnamed;

import java.net.URL;

public final class UrlSource {
    public final SourceDescriptor descriptor;
    public final String name;
    public final URL url;

    public UrlSource(URL url, SourceDescriptor descriptor, String name) {
        this.url = url;
        this.descriptor = descriptor;
        this.name = name;
    }
}
