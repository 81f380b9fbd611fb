/*
 * Holds the media attached to a search hit, namely a thumbnail URL, a URL and a checksum, read
 * from JSON by Jackson or given only a checksum through the constructor.
 */
package se.synenia.media.reader.net.archive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchMediaTO {

    @JsonProperty("thumbnail_url")
    private String thumbnailUrl;
    @JsonProperty("url")
    private String url;
    @JsonProperty("checksum")
    private String checksum;

    public SearchMediaTO(String checksum) {
        this.checksum = checksum;
    }

    public SearchMediaTO() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchMediaTO that = (SearchMediaTO) o;
        // Identity rests on the checksum alone. Two media objects with the same checksum but
        // different URLs are equal, and so are two with null checksums.
        return Objects.equals(checksum, that.checksum);
    }

    public String getChecksum() {
        return checksum;
    }

    @Override
    public int hashCode() {
        return Objects.hash(checksum);
    }
}
