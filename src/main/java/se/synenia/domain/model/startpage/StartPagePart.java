/*
 * Base type for the blocks of a start page, built either by Jackson from JSON or by name through
 * fromName. The JSON property "component" picks the subclass, and both routes map each shared name
 * to the same class; "empty" exists only on the JSON side. Subclasses override the three getters
 * to say how many issues to fetch and which issue ids and title ids they need.
 */
package se.synenia.domain.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * With defaultImpl, a JSON object whose component is missing or not in the list below is read as
 * StartPagePartEmpty instead of failing.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "component",
        defaultImpl = StartPagePartEmpty.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = StartPagePartArticles.class, name = "articles"),
        @JsonSubTypes.Type(value = StartPagePartLatestIssueHeader.class, name = "issue-header"),
        @JsonSubTypes.Type(value = StartPagePartSingleIssue.class, name = "single-issue"),
        @JsonSubTypes.Type(value = StartPagePartBanner.class, name = "banner"),
        @JsonSubTypes.Type(value = StartPagePartText.class, name = "text"),
        @JsonSubTypes.Type(value = StartPagePartCarouselLarge.class, name = "carousel-large"),
        @JsonSubTypes.Type(value = StartPagePartCarouselMedium.class, name = "carousel-extra-large"),
        @JsonSubTypes.Type(value = StartPagePartCarouselSmall.class, name = "carousel-small"),
        @JsonSubTypes.Type(value = StartPagePartCarousel.class, name = "carousel"),
        @JsonSubTypes.Type(value = StartPagePartTitleGroup.class, name = "dynamic"),
        @JsonSubTypes.Type(value = StartPagePartHistorical.class, name = "historical"),
        @JsonSubTypes.Type(value = StartPagePartEmpty.class, name = "empty")
})
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class StartPagePart {

    // Returns null for any name not listed, including "empty"; a null name throws
    // NullPointerException from the string switch. Banner, dynamic and text parts are built
    // without params, so those params are dropped.
    public static StartPagePart fromName(String name, Map<String, Object> params) {
        switch (name) {
            case "articles": return new StartPagePartArticles(params);
            case "carousel": return new StartPagePartCarousel(params);
            case "carousel-extra-large": return new StartPagePartCarouselMedium(params);
            case "carousel-large": return new StartPagePartCarouselLarge(params);
            case "carousel-small": return new StartPagePartCarouselSmall(params);
            case "banner": return new StartPagePartBanner();
            case "dynamic": return new StartPagePartTitleGroup();
            case "historical": return new StartPagePartHistorical(params);
            case "single-issue": return new StartPagePartSingleIssue(params);
            case "issue-header": return new StartPagePartLatestIssueHeader(params);
            case "text": return new StartPagePartText();
        }

        return null;
    }

    /**
     * @return The number of issues that should be fetched for this startpage part.
     * */
    public int getIssueLimit() {
        // Default of one issue; the two lists below are new and empty on each call, so no state is
        // shared between callers.
        return 1;
    }

    /**
     * @return The list of issue identities for this startpage part.
     * */
    public List<String> getIssues() {
        return new ArrayList<>();
    }

    /**
     * @return The list of title ids for this startpage part.
     * */
    public List<Integer> getTitleIds() {
        return new ArrayList<>();
    }
}
