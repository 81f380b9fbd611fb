/*
 * Holds one search hit in a replica, read by Jackson from page_no, spread_id and spread_no, with
 * other JSON keys skipped. Equality and hashing both use all three ints, so two hits on the same
 * page of the same spread compare equal and collapse into one entry in a hash set.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchReplicaTO {

    /**
     * There are no setters, so Jackson fills these private fields directly by reflection.
     */
    @JsonProperty("page_no")
    private int pageNo;

    @JsonProperty("spread_id")
    private int spreadId;

    @JsonProperty("spread_no")
    private int spreadNo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchReplicaTO that = (SearchReplicaTO) o;
        return spreadId == that.spreadId &&
            spreadNo == that.spreadNo &&
            pageNo == that.pageNo;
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
