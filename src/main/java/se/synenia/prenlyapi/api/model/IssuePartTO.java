package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * One part of an issue in an issue list; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssuePartTO {

    @JsonProperty("id")
    private int id = 0;

    @JsonProperty("name")
    private String name = null;

    @JsonProperty("thumbnail")
    private MediaTO thumbnail = null;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MediaTO getThumbnail() {
        return thumbnail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IssuePartTO that = (IssuePartTO) o;
        return id == that.id && Objects.equals(name, that.name) && Objects.equals(thumbnail, that.thumbnail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, thumbnail);
    }
}
