package se.synenia.media.reader.screens.replicaoverview.state;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.ReplicaSpread;

/**
 * Immutable state holder for any spread with its associated issue and issue identifier.
 */
public class SpreadWithIdentifierItem {
  /**
   * The issue the spread is shown under, kept apart from the issue that owns the spread.
   */
  public final IssueIdentifier contextIssueIdentifier;
  public final Issue issue;
  public final ReplicaSpread spread;

  /**
   * Fields are assigned as given; none is checked for null.
   */
  public SpreadWithIdentifierItem(
      IssueIdentifier contextIssueIdentifier,
      Issue issue,
      ReplicaSpread spread) {

    this.issue = issue;
    this.spread = spread;
    this.contextIssueIdentifier = contextIssueIdentifier;
  }
}
