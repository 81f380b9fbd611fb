package se.synenia.media.reader.screens.replicaoverview.effect;

import se.synenia.domain.model.IssueIdentifier;

/**
 * Immutable effect that contains information relevant to open the view containing a page.
 */
public class OpenPageEffect {
  /**
   * Bound fields make the effect immutable once built.
   */
  public final IssueIdentifier issueIdentifier;
  public final int spreadId;
  /**
   * Taken from the page number of the clicked item.
   */
  public final int pageId;

  public OpenPageEffect(IssueIdentifier issueIdentifier, int spreadId, int pageId) {
    this.issueIdentifier = issueIdentifier;
    this.spreadId = spreadId;
    this.pageId = pageId;
  }
}
