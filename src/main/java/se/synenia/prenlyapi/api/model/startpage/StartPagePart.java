/*
 * Serves as the base of every start page component: Jackson reads the "component" property of each
 * JSON object to pick the subclass. The base methods supply defaults for the issues, title ids and
 * issue limit a component asks for, and StartPagePartArticles, for example, overrides getTitleIds.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A missing or unrecognised "component" value deserializes to StartPagePartEmpty through
 * defaultImpl, and StartPageLayout.getParts later drops those.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSubTypes({
    // Each name is the "component" string that selects the class beside it.
    @JsonSubTypes.Type(name = "articles", value = StartPagePartArticles.class),
    @JsonSubTypes.Type(name = "issue-header", value = StartPagePartLatestIssueHeader.class),
    @JsonSubTypes.Type(name = "single-issue", value = StartPagePartSingleIssue.class),
    @JsonSubTypes.Type(name = "banner", value = StartPagePartBanner.class),
    @JsonSubTypes.Type(name = "text", value = StartPagePartText.class),
    @JsonSubTypes.Type(name = "carousel-large", value = StartPagePartCarouselLarge.class),
    @JsonSubTypes.Type(name = "carousel-extra-large", value = StartPagePartCarouselMedium.class),
    @JsonSubTypes.Type(name = "carousel-small", value = StartPagePartCarouselSmall.class),
    @JsonSubTypes.Type(name = "carousel", value = StartPagePartCarousel.class),
    @JsonSubTypes.Type(name = "dynamic", value = StartPagePartTitleGroup.class),
    @JsonSubTypes.Type(name = "historical", value = StartPagePartHistorical.class),
    @JsonSubTypes.Type(name = "empty", value = StartPagePartEmpty.class),
})
@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        use = JsonTypeInfo.Id.NAME,
        property = "component",
        defaultImpl = StartPagePartEmpty.class)
public abstract class StartPagePart {
    /**
     * Returns the ids of the issues this component refers to.
     */
    public List<String> getIssues() {
        // Each call returns a new empty list, so a caller may fill it without affecting other
        // parts.
        return new ArrayList<>();
    }

    /**
     * Returns the ids of the titles this component wants issues from.
     */
    public List<Integer> getTitleIds() {
        return new ArrayList<>();
    }

    /**
     * Returns the number of issues this component wants.
     */
    public int getIssueLimit() {
        return 1;
    }
}
