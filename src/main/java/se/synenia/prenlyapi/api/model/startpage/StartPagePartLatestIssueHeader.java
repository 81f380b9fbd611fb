/*
 * JSON model of the latest-issue header part. Its params are LatestIssueParams, read by Jackson or
 * built from a map by LatestIssueParams.fromMap.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.synenia.prenlyapi.api.model.appconfig.LatestIssueParams;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartLatestIssueHeader extends StartPagePart {
    protected static final String COMPONENT_NAME = "issue-header";
    @JsonProperty("params")
    public LatestIssueParams params = null;

    public StartPagePartLatestIssueHeader() {
    }

    public StartPagePartLatestIssueHeader(Map<String, Object> map) {
        this.params = LatestIssueParams.fromMap(map);
    }

    @Override public List<Integer> getTitleIds() {
        // Null titles from the params give a new empty list; otherwise the same list the params
        // return is handed on.
        if (this.params.getTitles() != null) {
            return this.params.getTitles();
        } else {
            return new ArrayList<Integer>();
        }
    }
}
