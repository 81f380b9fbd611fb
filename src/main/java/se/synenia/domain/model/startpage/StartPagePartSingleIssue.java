/*
 * Start-page part showing one issue. Its parameters come from JSON or a map, the issue limit is
 * fixed at 1, and getIssues wraps the configured issue id in a list.
 */
package se.synenia.domain.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartSingleIssue extends StartPagePart {
    protected static final String COMPONENT_NAME = "single-issue";
    @JsonProperty("params")
    public SingleIssueStartPageComponentParams params = null;

    public StartPagePartSingleIssue() {
    }

    public StartPagePartSingleIssue(Map<String, Object> map) {
        this.params = SingleIssueStartPageComponentParams.fromMap(map);
    }

    @Override public int getIssueLimit() {
        return 1;
    }

    @Override public List<String> getIssues() {
        // With an issue id set, the result is a new one-element list, so id "x" gives ["x"].
        // Without one, the method returns null rather than an empty list, so callers must check
        // for null.
        if (params.issueId != null) {
            final ArrayList<String> list = new ArrayList<String>();
            list.add(this.params.issueId);

            return list;
        } else {
            return null;
        }
    }

    @Override public List<Integer> getTitleIds() {
        if (this.params.titles != null) {
            return this.params.titles;
        } else {
            return new ArrayList<Integer>();
        }
    }

}
