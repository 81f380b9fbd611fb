package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * An article of an issue as fetched from the server and stored in the articles file.
 * The keys are those of the server's article JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Article {
    public static final String TYPE_ARTICLE = "article";
    public static final String SUB_TYPE_SHORT = "short";

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Audio {
        @JsonProperty("duration")
        public double duration;

        @JsonProperty("filesize")
        public long fileSize;
    }

    @JsonProperty("id")
    private int id = -1;

    @JsonProperty("title_id")
    private int titleId = -1;

    @JsonProperty("slug")
    private String slug;

    @JsonProperty("name")
    private String name;

    @JsonProperty("title")
    private String title;

    @JsonProperty("type")
    private String type = "";

    @JsonProperty("sub_type")
    private String subType = "";

    @JsonProperty("category")
    private String category = "";

    @JsonProperty("category_name")
    private String categoryName = "";

    @JsonProperty("lead")
    private String lead;

    @JsonProperty("content")
    private String content;

    @JsonProperty("template")
    private String templateName;

    @JsonProperty("document")
    private Object document;

    @JsonProperty("document_format")
    private String documentFormat;

    @JsonProperty("document_schema")
    private String documentSchema;

    @JsonProperty("template_data")
    private Map<String, Object> templateData = new HashMap<>();

    @JsonProperty("parent_article_id")
    private Integer parentArticleId;

    @JsonProperty("last_modified")
    private DateTime lastModified;

    @JsonProperty("section_slug")
    private String sectionSlug;

    @JsonProperty("media")
    private List<Media> media = new ArrayList<>();

    @JsonProperty("videos")
    private List<Video> videos = new ArrayList<>();

    @JsonProperty("audio")
    private Audio audio;

    @JsonProperty("linked_article_id")
    private String linkedArticleId;

    @JsonProperty("external_id")
    private String externalId;

    public Article() {
    }

    public int getId() {
        return id;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTemplateName() {
        return templateName;
    }

    public Object getDocument() {
        return document;
    }

    public String getDocumentSchema() {
        return documentSchema;
    }

    public Map<String, Object> getTemplateData() {
        return templateData;
    }

    public Integer getParentArticleId() {
        return parentArticleId;
    }

    public DateTime getLastModified() {
        return lastModified;
    }

    public String getSectionSlug() {
        return sectionSlug;
    }

    public List<Media> getMedia() {
        return media == null ? new ArrayList<>() : media;
    }

    public Media getMedia(int index) {
        return getMedia().get(index);
    }

    public List<Video> getVideos() {
        return videos == null ? new ArrayList<>() : videos;
    }

    public Audio getAudio() {
        return audio;
    }

    public String getExternalId() {
        return externalId;
    }

    /**
     * The media with each id once, in the order they first appear.
     */
    @JsonIgnore
    public List<Media> getUniqueMedia() {
        Map<String, Media> unique = new LinkedHashMap<>();
        for (Media m : getMedia()) {
            if (!unique.containsKey(m.getId())) {
                unique.put(m.getId(), m);
            }
        }
        return new ArrayList<>(unique.values());
    }

    public Media getUniqueMedia(int index) {
        return getUniqueMedia().get(index);
    }

    /**
     * Null when no video has the hash.
     */
    public Video getVideoByHash(String hash) {
        for (Video video : getVideos()) {
            if (hash != null && hash.equals(video.getHash())) {
                return video;
            }
        }
        return null;
    }

    public boolean hasMedia() {
        return !getMedia().isEmpty();
    }

    public boolean hasAudio() {
        return audio != null;
    }

    @JsonIgnore
    public boolean isArticle() {
        return TYPE_ARTICLE.equals(type);
    }

    @JsonIgnore
    public boolean isShortArticle() {
        return SUB_TYPE_SHORT.equals(subType);
    }
}
