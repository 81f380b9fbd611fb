/*
 * Describes a template by id, name, checksum and last-modified text, as read from JSON. Equality
 * and hashing cover all four fields, so a changed checksum or timestamp makes two otherwise
 * identical entries differ. The timestamp is kept as the raw string, and a Joda DateTime is built
 * only when asked for.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateInfoTO {

    @JsonProperty("checksum")
    private String checksum;

    @JsonProperty("id")
    private int id;

    @JsonProperty("last_modified")
    private String lastModified;

    @JsonProperty("name")
    private String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TemplateInfoTO that = (TemplateInfoTO) o;
        return id == that.id && Objects.equals(name, that.name) &&
                Objects.equals(checksum, that.checksum) &&
                Objects.equals(lastModified, that.lastModified);
    }

    public String getChecksum() {
        return checksum;
    }

    public int getId() {
        return id;
    }

    public String getLastModified() {
        return lastModified;
    }

    /**
     * Parses the string again on each call with Joda's default ISO-8601 parser; text in another
     * format makes this throw instead of returning a value.
     */
    public DateTime getLastModifiedDate() {
        return DateTime.parse(lastModified);
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, checksum, lastModified);
    }
}
