/*
 * Holds the settings for an issue carousel: which titles and how many issues to show, a window of
 * days, color strings, header texts, and per-title choices for showing parts and inserts. It is
 * filled either by Jackson from JSON or by fromMap from a raw map, and fromMap replaces the null
 * defaults of the two per-title sets with empty sets. getSize turns the size string into a
 * CarouselSize. showPartsForTitle and showInsertsForTitle answer for one title by combining the
 * preferred-title flags with those sets.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarouselStartPageComponentParams {
    @JsonProperty("header")
    public String header = null;

    @JsonProperty("description")
    public String description = null;

    /**
     * Starts as an empty list, and fromMap keeps it empty for a missing or non-list value.
     */
    @JsonProperty("titles")
    public List<Integer> titles = new ArrayList<>();

    @JsonProperty("use_user_preferred_title")
    public boolean useUserPreferredTitle = false;

    @JsonProperty("show_parts_for_user_preferred_title")
    public boolean showPartsForUserPreferredTitle = false;

    @JsonProperty("show_inserts_for_user_preferred_title")
    public boolean showInsertsForUserPreferredTitle = false;

    /**
     * Integer settings default to 0, both here and in fromMap when the key is missing.
     */
    @JsonProperty("start_index")
    public int startIndex = 0;

    /**
     * Bound to the JSON key "limit", and fromMap reads the same key.
     */
    @JsonProperty("limit")
    public int issueLimit = 0;

    @JsonProperty("number_of_days")
    public int numberOfDays = 0;

    @JsonProperty("start_day")
    public int startDay = 0;

    @JsonProperty("issues")
    public List<IssueFilter> issues = null;

    @JsonProperty("background_color")
    public String backgroundColor = null;

    @JsonProperty("cell_background_color")
    public String backgroundColorCell = null;

    @JsonProperty("header_text_color")
    public String textColorHeader = null;

    @JsonProperty("description_text_color")
    public String textColorDescription = null;

    @JsonProperty("cell_text_color")
    public String textColorCell = null;

    @JsonProperty("cell_header_text_color")
    public String textColorCellHeader = null;

    @JsonProperty("cell_subheader_text_color")
    public String textColorCellSubheader = null;

    /**
     * Read by getSize, where any value other than "medium", "large" or "small" maps to xlarge.
     */
    @JsonProperty("size")
    public String size = "medium";

    /**
     * Stays null until set, and showPartsForTitle treats null as containing no ids.
     */
    @JsonProperty("show_parts_for_titles")
    public HashSet<Integer> showPartsForTitles = null;

    @JsonProperty("show_inserts_for_titles")
    public HashSet<Integer> showInsertsForTitles = null;

    @JsonProperty("use_favorite_titles")
    public boolean useFavoriteTitles = false;

    @JsonProperty("show_parts_for_favorite_titles")
    public boolean showPartsForFavoriteTitles = false;

    @JsonProperty("show_inserts_for_favorite_titles")
    public boolean showInsertsForFavoriteTitles = false;

    @JsonProperty("issue_header")
    public String cellHeader;

    @JsonProperty("issue_subheader")
    public String cellSubheader;

    @JsonProperty("show_issue_download_button")
    public boolean showIssueDownloadButton = false;

    @JsonProperty("count_issues_per_title")
    public boolean countIssuesPerTitle = false;

    /**
     * A null map returns an object with the field defaults, leaving the two per-title sets null.
     * Otherwise each key is read with a direct cast, so a value of the wrong type, such as a
     * string under "limit", throws ClassCastException.
     */
    public static CarouselStartPageComponentParams fromMap(Map<String, Object> params) {
        CarouselStartPageComponentParams compParams = new CarouselStartPageComponentParams();
        if (params != null) {
            Object titles = params.get("titles");
            // Any non-list value, including a missing key, gives an empty list, and the elements
            // are not checked to be integers.
            if (titles instanceof List) compParams.titles = (List<Integer>) titles;
            else compParams.titles = new ArrayList<>();

            Object issue_inserts = params.get("show_inserts_for_titles");
            // The JSON list is copied into a set, so duplicate ids collapse. showPartsForTitles is
            // read the same way below.
            if (issue_inserts instanceof List) {
                compParams.showInsertsForTitles = new HashSet<>((List<Integer>) issue_inserts);
            } else {
                compParams.showInsertsForTitles = new HashSet<>();
            }

            Object issue_parts = params.get("show_parts_for_titles");
            if (issue_parts instanceof List) {
                compParams.showPartsForTitles = new HashSet<>((List<Integer>) issue_parts);
            } else {
                compParams.showPartsForTitles = new HashSet<>();
            }

            compParams.header = (String) params.get("header");
            compParams.cellHeader = (String) params.get("issue_header");
            compParams.cellSubheader = (String) params.get("issue_subheader");
            compParams.description = (String) params.get("description");
            // A missing key falls back to 0 before the cast, so a null Integer never reaches
            // unboxing into the int field; a present value that is not an Integer still throws.
            compParams.startIndex = (Integer) (params.get("start_index") != null ? params.get("start_index") : 0);
            compParams.numberOfDays = (Integer) (params.get("number_of_days") != null ? params.get("number_of_days") : 0);
            // Boolean keys use the same pattern, with false as the fallback.
            compParams.countIssuesPerTitle = (Boolean) (params.get("count_issues_per_title") != null ? params.get("count_issues_per_title") : false);
            compParams.issueLimit = (Integer) (params.get("limit") != null ? params.get("limit") : 0);
            compParams.startDay = (Integer) (params.get("start_day") != null ? params.get("start_day") : 0);

            compParams.showInsertsForUserPreferredTitle = (Boolean) (
                    params.get("show_inserts_for_user_preferred_title") != null ? params.get("show_inserts_for_user_preferred_title") : false);

            compParams.showPartsForUserPreferredTitle = (Boolean) (
                    params.get("show_parts_for_user_preferred_title") != null ? params.get("show_parts_for_user_preferred_title") : false);

            compParams.useUserPreferredTitle = (Boolean) (
                    params.get("use_user_preferred_title") != null ? params.get("use_user_preferred_title") : false);

            compParams.showIssueDownloadButton = (Boolean) (
                    params.get("show_issue_download_button") != null ? params.get("show_issue_download_button") : false);

            // Color strings are copied as they are, and an absent key stores null.
            compParams.backgroundColor = (String) params.get("background_color");
            compParams.backgroundColorCell = (String) params.get("cell_background_color");
            compParams.textColorHeader = (String) params.get("header_text_color");
            compParams.textColorDescription = (String) params.get("description_text_color");
            compParams.textColorCell = (String) params.get("cell_text_color");
            compParams.textColorCellHeader = (String) params.get("cell_header_text_color");
            compParams.textColorCellSubheader = (String) params.get("cell_subheader_text_color");
            // Overwrites the "medium" default; an absent key keeps the default.
            if (params.get("size") != null) compParams.size = (String) params.get("size");
        }
        return compParams;
    }

    /**
     * Returns the stored set itself, which is null unless JSON or fromMap supplied one.
     */
    public Set<Integer> getShowPartsForTitles() {
        return showPartsForTitles;
    }

    /**
     * For example, "large" gives large, while "xlarge" or any other unlisted string falls to the
     * default branch and gives xlarge.
     */
    public CarouselSize getSize() {
        switch (size) {
            case "medium": return CarouselSize.medium;
            case "large": return CarouselSize.large;
            case "small": return CarouselSize.small;
            default: return CarouselSize.xlarge;
        }
    }

    public boolean isCountIssuesPerTitle() {
        return countIssuesPerTitle;
    }

    public void setCountIssuesPerTitle(boolean countIssuesPerTitle) {
        this.countIssuesPerTitle = countIssuesPerTitle;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * The preferred-title flag wins over the set, so when it is true every id returns true.
     * Otherwise, with showInsertsForTitles holding {3, 7}, id 7 returns true and id 5 returns
     * false, and a null set returns false.
     */
    public boolean showInsertsForTitle(int titleId) {
        if (showInsertsForUserPreferredTitle) return true;
        return showInsertsForTitles != null && showInsertsForTitles.contains(titleId);
    }

    /**
     * Mirrors showInsertsForTitle, using the parts flag and showPartsForTitles.
     */
    public boolean showPartsForTitle(int titleId) {
        if (showPartsForUserPreferredTitle) return true;
        return showPartsForTitles != null && showPartsForTitles.contains(titleId);
    }
}
