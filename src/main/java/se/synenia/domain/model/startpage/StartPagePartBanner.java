/*
 * Banner component of the start page; it asks for at most one issue, the one its target points to.
 * Both getIssues and getTitleIds build a fresh list that stays empty unless params is set and its
 * target is a BannerTargetIssue.
 */
package se.synenia.domain.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.startpage.banner.BannerParams;
import se.synenia.domain.model.startpage.banner.BannerTarget;
import se.synenia.domain.model.startpage.banner.BannerTargetIssue;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartBanner extends StartPagePart {
    protected static final String COMPONENT_NAME = "banner";

    @JsonProperty("params")
    public BannerParams params = null;

    public StartPagePartBanner() {}

    /**
     * Fixed at 1, because a banner leads to at most one issue.
     */
    @Override
    public int getIssueLimit() {
        return 1;
    }

    @Override
    public List<String> getIssues() {
        final List<String> issues = new ArrayList<String>();

        if (params != null) {
            final BannerTarget target = params.target;
            if (target instanceof BannerTargetIssue) {
                final BannerTargetIssue issueTarget = (BannerTargetIssue) target;
                // A null issue id adds nothing, so the list holds zero or one id.
                if (issueTarget.getIssueIdentifier().getIssueId() != null) {
                    issues.add(issueTarget.getIssueIdentifier().getIssueId());
                }
            }
        }
        return issues;
    }

    @Override
    public List<Integer> getTitleIds() {
        final List<Integer> titleIds = new ArrayList<Integer>();

        if (params != null) {
            final BannerTarget target = params.target;
            if (target instanceof BannerTargetIssue) {
                final BannerTargetIssue issueTarget = (BannerTargetIssue) target;
                final IssueIdentifier issueIdentifier = issueTarget.getIssueIdentifier();
                // Only positive title ids count. Example: a title id of 12 gives [12], while 0 or
                // below gives an empty list.
                if (issueIdentifier.getTitleId() > 0) {
                    titleIds.add(issueIdentifier.getTitleId());
                }
            }
        }
        return titleIds;
    }

}
