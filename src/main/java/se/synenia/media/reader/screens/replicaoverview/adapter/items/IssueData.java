/*
 * Holds one issue's identifier, its overview items and whether the issue is loaded. The item list
 * is copied on construction, in the copy constructor, on every read and in setSpreads, so no
 * caller can change the stored list in place. setSpreads returns a new IssueData and keeps the
 * loaded flag.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;

public class IssueData {
    public final IssueIdentifier issueIdentifier;
    private List<OverviewItem> spreads;
    private boolean isLoaded;

    public IssueData(IssueIdentifier issueIdentifier, List<OverviewItem> spreads, boolean isLoaded) {
        this.issueIdentifier = issueIdentifier;
        this.spreads = new ArrayList<>(spreads);
        this.isLoaded = isLoaded;
    }

    public IssueData(IssueData other) {
        this.issueIdentifier = other.issueIdentifier;
        this.spreads = new ArrayList<>(other.spreads);
        this.isLoaded = other.isLoaded;
    }

    /**
     * Each call returns a fresh copy, so editing the result never changes this IssueData.
     */
    public List<OverviewItem> getOverviewItems() {
        return new ArrayList<>(spreads);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public IssueData setSpreads(List<OverviewItem> newSpreads) {
        IssueData next = new IssueData(this);
        next.spreads = new ArrayList<>(newSpreads);
        return next;
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }
}
