/*
 * Holds one section of an issue as parsed from JSON, with unknown keys ignored. The list getters
 * return a fresh empty list when the JSON had null. That fallback list is not stored, so adding to
 * it changes nothing in the section.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of an issue (news, sport...) with the articles in it, in reading order. A section
 * with a template name also has a page of its own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Section {
    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("slug")
    private String slug;

    @JsonProperty("part_id")
    private int partId;

    @JsonProperty("article_ids")
    private List<Integer> articleIds = new ArrayList<>();

    @JsonProperty("template_name")
    private String templateName;

    /**
     * Typed as plain Object, so Jackson fills it with whatever shape the JSON has, such as maps,
     * lists, strings or numbers.
     */
    @JsonProperty("template_data")
    private Object templateData;

    @JsonProperty("media")
    private List<Media> media = new ArrayList<>();

    @JsonProperty("meta")
    private SectionMeta meta;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public int getPartId() {
        return partId;
    }

    /**
     * Holds ids only, in the order the JSON lists them.
     */
    public List<Integer> getArticleIds() {
        return articleIds == null ? new ArrayList<>() : articleIds;
    }

    public String getTemplateName() {
        return templateName;
    }

    public Object getTemplateData() {
        return templateData;
    }

    public List<Media> getMedia() {
        return media == null ? new ArrayList<>() : media;
    }

    public SectionMeta getMeta() {
        return meta;
    }
}
