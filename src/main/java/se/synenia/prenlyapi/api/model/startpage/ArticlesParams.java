/*
 * Holds the settings for an articles block: the titles and issue it draws from, header and
 * description texts, a set of color strings and two audio flags. Jackson fills the fields from
 * JSON, and some getters soften missing values: getTitles returns an empty list instead of null,
 * and the two audio getters turn a null Boolean into false. The other getters return the stored
 * value, which is null when the key was absent.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

/**
 * Keys not listed here are ignored during deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticlesParams {
    @JsonProperty("titles")
    private List<Integer> titles;

    @JsonProperty("header")
    private String header;

    @JsonProperty("description")
    private String description = null;

    /**
     * The JSON key is "issue_uid", while getIssueId and setIssueId use the field under the name
     * issueId.
     */
    @JsonProperty("issue_uid")
    private String issueId = null;

    @JsonProperty("background_color")
    private String backgroundColor;

    @JsonProperty("header_text_color")
    private String headerTextColor;

    @JsonProperty("description_text_color")
    private String descriptionTextColor;

    @JsonProperty("article_image_background_color")
    private String articleImageBackgroundColor;

    @JsonProperty("article_background_color")
    private String articleBackgroundColor;

    @JsonProperty("article_heading_text_color")
    private String articleHeadingTextColor;

    @JsonProperty("play_icon_color")
    private String playIconColor;

    @JsonProperty("queue_icon_color")
    private String queueIconColor;

    @JsonProperty("article_excerpt_text_color")
    private String articleExcerptTextColor;

    @JsonProperty("article_label_text_color")
    private String articleLabelTextColor;

    /**
     * Stored as a Boolean so an absent or null value stays distinct from false inside the object,
     * and getShowAudioPlayAll maps both to false.
     */
    @JsonProperty("show_audio_play_all")
    private Boolean showAudioPlayAll;

    /**
     * Uses the same three-state storage as showAudioPlayAll, collapsed to false by its getter.
     */
    @JsonProperty("show_audio_play_and_queue")
    private Boolean showAudioPlayAndQueue;

    public String getArticleBackgroundColor() {
        return articleBackgroundColor;
    }

    public String getArticleExcerptTextColor() {
        return articleExcerptTextColor;
    }

    public String getArticleHeadingTextColor() {
        return articleHeadingTextColor;
    }

    public String getArticleImageBackgroundColor() {
        return articleImageBackgroundColor;
    }

    public String getArticleLabelTextColor() {
        return articleLabelTextColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public String getHeader() {
        return header;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getPlayIconColor() {
        return playIconColor;
    }

    public String getQueueIconColor() {
        return queueIconColor;
    }

    /**
     * Boolean.TRUE.equals returns false for null as well as for false, so no null unboxing can
     * throw here.
     */
    public boolean getShowAudioPlayAll() {
        return Boolean.TRUE.equals(showAudioPlayAll);
    }

    /**
     * Follows the same null-to-false rule as getShowAudioPlayAll.
     */
    public boolean getShowAudioPlayAndQueue() {
        return Boolean.TRUE.equals(showAudioPlayAndQueue);
    }

    /**
     * Collections.emptyList() is immutable, so adding to the result throws
     * UnsupportedOperationException when no titles were set. A stored list is returned by
     * reference, so changes to it reach this object.
     */
    public List<Integer> getTitles() {
        return titles == null ? Collections.emptyList() : titles;
    }

    public void setArticleBackgroundColor(String articleBackgroundColor) {
        this.articleBackgroundColor = articleBackgroundColor;
    }

    public void setArticleExcerptTextColor(String articleExcerptTextColor) {
        this.articleExcerptTextColor = articleExcerptTextColor;
    }

    public void setArticleHeadingTextColor(String articleHeadingTextColor) {
        this.articleHeadingTextColor = articleHeadingTextColor;
    }

    public void setArticleImageBackgroundColor(String articleImageBackgroundColor) {
        this.articleImageBackgroundColor = articleImageBackgroundColor;
    }

    public void setArticleLabelTextColor(String articleLabelTextColor) {
        this.articleLabelTextColor = articleLabelTextColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextColor(String descriptionTextColor) {
        this.descriptionTextColor = descriptionTextColor;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeaderTextColor(String headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setPlayIconColor(String playIconColor) {
        this.playIconColor = playIconColor;
    }

    public void setQueueIconColor(String queueIconColor) {
        this.queueIconColor = queueIconColor;
    }

    /**
     * Passing null restores the absent state, which the getter reports as false.
     */
    public void setShowAudioPlayAll(Boolean showAudioPlayAll) {
        this.showAudioPlayAll = showAudioPlayAll;
    }

    public void setShowAudioPlayAndQueue(Boolean showAudioPlayAndQueue) {
        this.showAudioPlayAndQueue = showAudioPlayAndQueue;
    }

    /**
     * Passing null makes getTitles return an empty list again.
     */
    public void setTitles(List<Integer> titles) {
        this.titles = titles;
    }
}
