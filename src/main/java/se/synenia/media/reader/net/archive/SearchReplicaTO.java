/*
 * Locates a search hit within the page replica by spread id, spread number and page number. The
 * values are read from JSON by Jackson or set through the constructor.
 */
package se.synenia.media.reader.net.archive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchReplicaTO {

    /**
     * Each field defaults to 0 when its key is missing from the JSON, since all three are
     * primitive ints.
     */
    @JsonProperty("spread_id")
    private int spreadId;
    @JsonProperty("spread_no")
    private int spreadNo;
    @JsonProperty("page_no")
    private int pageNo;

    public SearchReplicaTO(int spreadId, int spreadNo, int pageNo) {
        this.spreadId = spreadId;
        this.spreadNo = spreadNo;
        this.pageNo = pageNo;
    }

    public SearchReplicaTO() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchReplicaTO that = (SearchReplicaTO) o;
        // Two replicas are equal only when all three numbers match. hashCode uses the same three
        // numbers, keeping the two consistent.
        return !(spreadId != that.spreadId || spreadNo != that.spreadNo || pageNo != that.pageNo);
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getSpreadId() {
        return spreadId;
    }

    public int getSpreadNo() {
        return spreadNo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(spreadId, spreadNo, pageNo);
    }

}
