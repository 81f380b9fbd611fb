package se.synenia.media.reader.screens.replicaoverview.adapter.viewholder;

import se.synenia.domain.model.IssueIdentifier;

/**
 * Interface that notifies any listener of a click on an individual page in the replica overview.
 */
public interface PageClickListener {

  /**
   * Page ids come from the item's page numbers, which may be negative when a page has none.
   */
  void onPageClick(IssueIdentifier issueIdentifier, int spreadId, int pageId);
}
