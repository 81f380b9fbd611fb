/*
 * Describes one title as Jackson maps it from JSON: where it shows (archive, automatic downloads,
 * title pages), its publish date strings, thumbnail and sharing settings. Fields are private and
 * filled by Jackson, and callers read them through getters. The two sharing shortcuts read through
 * getSharing, so they still work when the JSON sent "sharing": null. equals and hashCode cover
 * overlapping but different field sets.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableTitlesTO {

    /**
     * Mapped from the JSON key "uid" but exposed as getId.
     */
    @JsonProperty("uid") private int id;
    @JsonProperty("slug") private String slug;
    @JsonProperty("name") private String name;
    @JsonProperty("locale") private String locale;
    @JsonProperty("default_template_id") private String defaultTemplateId;
    @JsonProperty("type") private String type;
    @JsonProperty("visible_in_archive") private boolean visibleInArchive;
    @JsonProperty("preselected_in_archive") private boolean preselectedInArchive;
    @JsonProperty("visible_in_automatic_downloads") private boolean visibleInAutomaticDownloads;
    @JsonProperty("preselected_in_automatic_downloads") private boolean preselectedInAutomaticDownloads;
    @JsonProperty("is_user_preferred_option") private boolean isUserPreferredOption;
    @JsonProperty("user_searchable") private boolean isUserSearchable;
    @JsonProperty("description") private String description;
    /**
     * Starts as a default TitleSharingTO, so an absent "sharing" key still leaves an object; a
     * JSON null overwrites it with null.
     */
    @JsonProperty("sharing") private TitleSharingTO sharing = new TitleSharingTO();
    @JsonProperty("sortorder") private int sortorder;
    @JsonProperty("latest_publish_date") private String latestPublishDate;
    @JsonProperty("latest_publish_date_including_versions") private String latestPublishDateIncludingVersions;
    @JsonProperty("thumbnail") private MediaTO thumbnail = null;
    /**
     * Defaults to true when the key is absent, unlike the other booleans, which default to false.
     */
    @JsonProperty("enabled_in_title_pages") private boolean enabledInTitlePages = true;

    // <editor-fold desc="Getters">

    public String getDefaultTemplateId() {
        return defaultTemplateId;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getLatestPublishDate() {
        return latestPublishDate;
    }

    public String getLatestPublishDateIncludingVersions() {
        return latestPublishDateIncludingVersions;
    }

    public String getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }

    public TitleSharingTO getSharing() {
        // Never returns null: when the field is null, each call builds a new default
        // TitleSharingTO that is not stored, so changes made to it are lost.
        return sharing != null ? sharing : new TitleSharingTO();
    }

    public String getSlug() {
        return slug;
    }

    public int getSortorder() {
        return sortorder;
    }

    public MediaTO getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public boolean isUserPreferredOption() {
        return isUserPreferredOption;
    }

    public boolean isUserSearchable() {
        return isUserSearchable;
    }

    public boolean isVisibleInArchive() {
        return visibleInArchive;
    }

    public boolean isPreselectedInArchive() {
        return preselectedInArchive;
    }

    public boolean isVisibleInAutomaticDownloads() {
        return visibleInAutomaticDownloads;
    }

    public boolean isPreselectedInAutomaticDownloads() {
        return preselectedInAutomaticDownloads;
    }

    public boolean isEnabledInTitlePages () {
        return enabledInTitlePages;
    }

    public boolean isArticleSharingAllowed() {
        // Goes through getSharing, so a null sharing field gives whatever a default TitleSharingTO
        // reports instead of a NullPointerException; isSpreadSharingAllowed works the same way.
        return getSharing().getArticleSharingEnabled();
    }

    public boolean isSpreadSharingAllowed() {
        return getSharing().getSpreadSharingEnabled();
    }

    // </editor-fold>

    private int toInt(Integer i) {
        return i == null ? 0 : i;
    }

    // <editor-fold desc="equals, hashCode">

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AvailableTitlesTO that = (AvailableTitlesTO) o;
        // Compares the id, every boolean flag, sortorder, the string fields and sharing, and
        // ignores description and thumbnail. sharing is compared as stored, so a null sharing
        // never equals a non-null one, even though getSharing hides that difference from callers.
        return !(id != that.id || visibleInArchive != that.visibleInArchive
                || preselectedInArchive != that.preselectedInArchive
                || visibleInAutomaticDownloads != that.visibleInAutomaticDownloads
                || preselectedInAutomaticDownloads != that.preselectedInAutomaticDownloads
                || isUserPreferredOption != that.isUserPreferredOption
                || isUserSearchable != that.isUserSearchable
                || sortorder != that.sortorder
                || enabledInTitlePages != that.enabledInTitlePages
                || !Objects.equals(defaultTemplateId, that.defaultTemplateId)
                || !Objects.equals(name, that.name)
                || !Objects.equals(slug, that.slug)
                || !Objects.equals(sharing, that.sharing)
                || !Objects.equals(locale, that.locale)
                || !Objects.equals(type, that.type)
                || !Objects.equals(latestPublishDate, that.latestPublishDate)
                || !Objects.equals(latestPublishDateIncludingVersions, that.latestPublishDateIncludingVersions));
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, leaving out isUserSearchable, so
        // equal objects still hash alike.
        return Objects.hash(
                id,
                name,
                slug,
                locale,
                defaultTemplateId,
                type,
                sharing,
                visibleInArchive,
                preselectedInArchive,
                visibleInAutomaticDownloads,
                preselectedInAutomaticDownloads,
                isUserPreferredOption,
                sortorder,
                latestPublishDate,
                latestPublishDateIncludingVersions,
                enabledInTitlePages);
    }

    // </editor-fold>
}
