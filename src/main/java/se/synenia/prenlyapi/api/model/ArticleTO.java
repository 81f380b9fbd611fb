/*
 * Carries one article read from JSON in public fields that Jackson fills by their @JsonProperty
 * names, ignoring unknown keys. Template data goes through its own getter and setter pair, so that
 * a JSON null becomes an empty map.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleTO {

    /**
     * -1 marks an id the JSON did not supply, because Jackson keeps the initializer value when a
     * key is absent; titleId and parentArticleId work the same way.
     */
    @JsonProperty("id") public int id = -1;
    @JsonProperty("title_id") public int titleId = -1;
    @JsonProperty("slug") public String slug;
    @JsonProperty("name") public String name;
    @JsonProperty("title") public String title;
    /**
     * Starts as "" rather than null, so an absent key leaves this field and the three below it
     * non-null.
     */
    @JsonProperty("type") public String type = "";
    @JsonProperty("sub_type") public String subType = "";
    @JsonProperty("category") public String category = "";
    @JsonProperty("category_name") public String categoryName = "";
    @JsonProperty("lead") public String lead;
    @JsonProperty("content") public String content;
    @JsonProperty("template") public String templateName;
    @JsonProperty("document") public Object document;
    @JsonProperty("document_format") public String documentFormat;
    @JsonProperty("document_schema") public String documentSchema;
    @JsonProperty("template_data") public Map<String, Object> templateData;
    @JsonProperty("parent_article_id") public int parentArticleId = -1;
    @JsonProperty("last_modified") public DateTime lastModified;
    @JsonProperty("section_slug") public String sectionSlug;
    /**
     * Being final, the list reference can't be reassigned in code, only its contents changed; it
     * starts empty, as videos does.
     */
    @JsonProperty("media") public final List<MediaTO> media = new ArrayList<>();
    @JsonProperty("videos") public final List<VideoTO> videos = new ArrayList<>();

    @JsonProperty("linked_article_id") public String linkedArticleId;

    @JsonProperty("external_id") public String externalId;

    @JsonGetter("template_data") public Map<String, Object> getTemplateData() {
        return templateData;
    }

    /**
     * Accepts any template data value; null becomes an empty map, anything else is treated as a map.
     */
    @JsonSetter("template_data") public void setTemplateData(Object templateData) {
        // A JSON null arrives here as null and becomes an empty map, but an absent key never calls
        // the setter, so templateData can still be null. A value that is not a Map, such as a JSON
        // array, makes the cast throw ClassCastException; the key and value types are not checked.
        this.templateData = templateData == null ? new HashMap<String, Object>() : (Map<String, Object>) templateData;
    }
}
