/*
 * Describes one template of a title as read from JSON: id, name, checksum, last-modified time and
 * title id. lastModified is ignored as a field and filled instead by the private setter bound to
 * the last_modified key, which turns the string into a Joda DateTime. hasNewVersion is ignored by
 * JSON and changed only through setHasNewVersion, so every parsed template starts with it false.
 * The second constructor builds an instance directly, without JSON.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.DateTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A reading-mode template of a title; the checksum names the zip that holds it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateInfo {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("checksum")
    private String checksum;

    @JsonIgnore
    private DateTime lastModified;

    @JsonProperty("title_id")
    private int titleId;

    @JsonIgnore
    private boolean hasNewVersion = false;

    public TemplateInfo() {
    }

    public TemplateInfo(String id, String name, String checksum, DateTime lastModified, int titleId) {
        this.id = id;
        this.name = name;
        this.checksum = checksum;
        this.lastModified = lastModified;
        this.titleId = titleId;
    }

    /**
     * Reads a JSON list of templates, such as the templates.json of an issue bundle; JSON that
     * cannot be read gives an empty list.
     */
    public static List<TemplateInfo> listFromJson(String json) {
        try {
            // A fresh mapper with default settings on each call; the class-level ignoreUnknown
            // still skips keys not mapped here.
            ObjectMapper mapper = new ObjectMapper();
            List<TemplateInfo> list = mapper.readValue(json, new TypeReference<List<TemplateInfo>>() {});
            // Guards the case where the text is the JSON literal null, which Jackson reads as a
            // null list.
            return list != null ? list : new ArrayList<>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChecksum() {
        return checksum;
    }

    @JsonProperty("last_modified")
    private void setLastModified(String lastModified) {
        // Joda's string constructor parses ISO 8601 text; any other format throws during the
        // parse.
        this.lastModified = lastModified != null ? new DateTime(lastModified) : null;
    }

    public DateTime getLastModified() {
        return lastModified;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }
}
