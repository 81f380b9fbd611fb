/*
 * Models a publication, parsed from the server's title list and written back to a stored list
 * under the same keys by readJsonList and writeJsonList. Getter detection is off, so only
 * annotated fields and the private sharing accessors define the JSON. The sharing flags are held
 * in a TitleSharing but travel as a nested pair through SharingJson. The issue list takes no part
 * in JSON and is filled only by the full constructor. equals compares every JSON field, while
 * hashCode uses a subset of them.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import unnamed.JsonMapper;

/**
 * A publication the user can read, with its settings for archive, automatic downloads and
 * sharing. Stored in the titles list under the same keys as the server's title list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Title {

    /**
     * Not part of JSON; a parsed title starts with an empty list, and the full constructor stores
     * the list it is given as is.
     */
    @JsonIgnore
    private List<Issue> issues = new ArrayList<>();

    @JsonProperty("uid")
    private int id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("locale")
    private String localeName;

    @JsonProperty("default_template_id")
    private String defaultTemplateId;

    @JsonProperty("type")
    private String type;

    @JsonProperty("slug")
    private String slug;

    @JsonProperty("description")
    private String description;

    @JsonProperty("sortorder")
    private int sortOrder;

    @JsonProperty("user_searchable")
    private boolean userSearchable;

    @JsonProperty("preselected_in_archive")
    private boolean preselectedInArchive;

    @JsonProperty("preselected_in_automatic_downloads")
    private boolean preselectedInAutomaticDownloads;

    @JsonProperty("visible_in_archive")
    private boolean visibleInArchive;

    @JsonProperty("is_user_preferred_option")
    private boolean userPreferredOption;

    @JsonProperty("visible_in_automatic_downloads")
    private boolean visibleInAutomaticDownloads;

    /**
     * Defaults to true, so a title whose JSON lacks this key stays enabled, whereas the other
     * booleans default to false.
     */
    @JsonProperty("enabled_in_title_pages")
    private boolean enabledInTitlePages = true;

    @JsonProperty("thumbnail")
    private Media thumbnail;

    /**
     * Starts with both flags off, so a title read without a sharing key allows neither article nor
     * spread sharing.
     */
    @JsonIgnore
    private TitleSharing sharing = new TitleSharing(false, false);

    public Title() {
    }

    public Title(List<Issue> issues, int id, String name, String locale, String defaultTemplateId, String type,
                 String slug, String description, int sortOrder, boolean userSearchable,
                 boolean preselectedInArchive, boolean preselectedInAutomaticDownloads, boolean visibleInArchive,
                 boolean userPreferredOption, boolean visibleInAutomaticDownloads, boolean enabledInTitlePages,
                 Media thumbnail, TitleSharing sharing) {
        this.issues = issues;
        this.id = id;
        this.name = name;
        this.localeName = locale;
        this.defaultTemplateId = defaultTemplateId;
        this.type = type;
        this.slug = slug;
        this.description = description;
        this.sortOrder = sortOrder;
        this.userSearchable = userSearchable;
        this.preselectedInArchive = preselectedInArchive;
        this.preselectedInAutomaticDownloads = preselectedInAutomaticDownloads;
        this.visibleInArchive = visibleInArchive;
        this.userPreferredOption = userPreferredOption;
        this.visibleInAutomaticDownloads = visibleInAutomaticDownloads;
        this.enabledInTitlePages = enabledInTitlePages;
        this.thumbnail = thumbnail;
        this.sharing = sharing;
    }

    /**
     * Reads a list of titles as stored in the titles list file.
     */
    public static List<Title> readJsonList(String json) throws IOException {
        // Builds a List of Title through TypeFactory because a raw List.class would yield maps
        // instead of titles; parse errors propagate to the caller.
        return JsonMapper.mapper().readValue(json,
                TypeFactory.defaultInstance().constructCollectionType(List.class, Title.class));
    }

    /**
     * Writes titles as stored in the titles list file.
     */
    public static String writeJsonList(List<Title> titles) {
        try {
            return JsonMapper.mapper().writeValueAsString(titles);
        } catch (IOException e) {
            // Wraps the checked exception so callers need no try block; reaching it means the
            // titles could not be serialized.
            throw new IllegalStateException(e);
        }
    }

    public List<Issue> getIssues() {
        return issues;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The title's language, from a name such as "sv_SE"; the default locale when none is given.
     */
    public Locale getLocale() {
        if (localeName == null || localeName.isEmpty()) {
            return Locale.getDefault();
        }
        // Splits on underscore or hyphen: "en-GB" gives language en and country GB, "en" gives a
        // locale with language only, and any part after the second is dropped.
        String[] parts = localeName.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public String getDefaultTemplateId() {
        return defaultTemplateId;
    }

    public String getType() {
        return type;
    }

    public String getSlug() {
        return slug;
    }

    public String getDescription() {
        return description;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isUserSearchable() {
        return userSearchable;
    }

    public boolean getPreselectedInArchive() {
        return preselectedInArchive;
    }

    public boolean getPreselectedInAutomaticDownloads() {
        return preselectedInAutomaticDownloads;
    }

    public boolean isVisibleInArchive() {
        return visibleInArchive;
    }

    public boolean isUserPreferredOption() {
        return userPreferredOption;
    }

    public boolean isVisibleInAutomaticDownloads() {
        return visibleInAutomaticDownloads;
    }

    public boolean isEnabledInTitlePages() {
        return enabledInTitlePages;
    }

    public Media getThumbnail() {
        return thumbnail;
    }

    @JsonIgnore
    public TitleSharing getSharing() {
        return sharing;
    }

    @JsonProperty("sharing")
    private void setSharing(SharingJson sharing) {
        // Builds a new TitleSharing from the parsed pair; a flag missing inside the sharing object
        // stays false.
        this.sharing = new TitleSharing(sharing.articleSharingEnabled, sharing.spreadSharingEnabled);
    }

    @JsonProperty("sharing")
    private SharingJson getSharingJson() {
        // Rebuilds the pair from the current TitleSharing on each write, so the stored list keeps
        // the same nested sharing object it was read from.
        SharingJson json = new SharingJson();
        json.articleSharingEnabled = sharing.getArticleSharingEnabled();
        json.spreadSharingEnabled = sharing.getSpreadSharingEnabled();
        return json;
    }

    @JsonIgnore
    public boolean isArticleSharingAllowed() {
        return sharing.getArticleSharingEnabled();
    }

    @JsonIgnore
    public boolean isSpreadSharingAllowed() {
        return sharing.getSpreadSharingEnabled();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class SharingJson {
        @JsonProperty("article_sharing_enabled")
        public boolean articleSharingEnabled;

        @JsonProperty("spread_sharing_enabled")
        public boolean spreadSharingEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Title.
        if (o == null || getClass() != o.getClass()) return false;
        Title title = (Title) o;
        // Two titles with different issue lists still count as equal, since issues are left out
        // here.
        return id == title.id
                && sortOrder == title.sortOrder
                && userSearchable == title.userSearchable
                && preselectedInArchive == title.preselectedInArchive
                && preselectedInAutomaticDownloads == title.preselectedInAutomaticDownloads
                && visibleInArchive == title.visibleInArchive
                && userPreferredOption == title.userPreferredOption
                && visibleInAutomaticDownloads == title.visibleInAutomaticDownloads
                && enabledInTitlePages == title.enabledInTitlePages
                && Objects.equals(name, title.name)
                && Objects.equals(localeName, title.localeName)
                && Objects.equals(defaultTemplateId, title.defaultTemplateId)
                && Objects.equals(type, title.type)
                && Objects.equals(slug, title.slug)
                && Objects.equals(description, title.description)
                && Objects.equals(thumbnail, title.thumbnail)
                && Objects.equals(sharing, title.sharing);
    }

    @Override
    public int hashCode() {
        // Leaves out the booleans used in equals; equal titles still hash alike, while titles
        // differing only in flags share a hash.
        return Objects.hash(id, name, localeName, defaultTemplateId, type, slug, description, sortOrder, thumbnail, sharing);
    }

    @Override
    public String toString() {
        // Shows only id and name, for example Title(7, Daily), not the settings.
        return "Title(" + id + ", " + name + ")";
    }
}
