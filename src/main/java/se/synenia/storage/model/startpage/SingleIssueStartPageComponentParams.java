/*
 * Holds the settings of a single-issue start-page component: title ids, an issue id, header texts,
 * colours and a download-button flag. Jackson fills the public fields from JSON keys, or fromMap
 * fills them from a raw map with the same keys. Fields left out stay null, except that titles
 * starts as an empty list and the flag as false.
 */
package se.synenia.storage.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleIssueStartPageComponentParams {

    /**
     * Empty by default, but a JSON titles value of null sets it to null.
     */
    @JsonProperty("titles")
    public List<Integer> titles = new ArrayList<>();

    @JsonProperty("issue_id")
    public String issueId = null;

    @JsonProperty("header")
    public String header = null;

    @JsonProperty("subheader")
    public String subHeader = null;

    @JsonProperty("background_color")
    public String backgroundColor = null;

    @JsonProperty("header_text_color")
    public String textColorHeader = null;

    @JsonProperty("subheader_text_color")
    public String textColorSubheader = null;

    @JsonProperty("body_text_color")
    public String textColorBody = null;

    @JsonProperty("button_color")
    public String buttonColor = null;

    @JsonProperty("show_issue_download_button")
    public boolean showIssueDownloadButton = false;

    /**
     * Builds params from a raw map with direct casts, so wrong types throw ClassCastException. An
     * absent "titles" key sets titles to null, replacing the empty-list default.
     * showIssueDownloadButton stays false unless the map holds true for it.
     */
    public static SingleIssueStartPageComponentParams fromMap(Map<String, Object> params) {
        SingleIssueStartPageComponentParams compParams = new SingleIssueStartPageComponentParams();
        // A null map leaves every field at its default.
        if (params != null) {
            // This is an unchecked cast, so the list's elements are not checked to be Integers
            // here.
            compParams.titles = (List<Integer>) params.get("titles");
            compParams.issueId = (String) params.get("issue_id");
            compParams.header = (String) params.get("header");
            compParams.subHeader = (String) params.get("subheader");
            compParams.backgroundColor = (String) params.get("background_color");
            compParams.textColorHeader = (String) params.get("header_text_color");
            compParams.textColorSubheader = (String) params.get("subheader_text_color");
            compParams.textColorBody = (String) params.get("body_text_color");
            compParams.buttonColor = (String) params.get("button_color");
            // Unlike the casts above, a non-Boolean value such as the string "true" gives false
            // here instead of throwing.
            compParams.showIssueDownloadButton = Boolean.TRUE.equals(params.get("show_issue_download_button"));
        }
        return compParams;
    }
}
