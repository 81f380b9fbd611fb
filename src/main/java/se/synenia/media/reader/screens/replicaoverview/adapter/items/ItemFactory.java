/*
 * Builds overview items from domain issues. For a full issue, each replica spread is wrapped
 * together with its issue; the first spread becomes a FirstPageItem and every later one a
 * SpreadItem, each with a selection flag and a bookmark. An InsertIssue yields just one first page
 * built from its thumbnail. Names come from TitleCache or IssueTitleFinder, and an empty string is
 * used when no title is found.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.screens.replicaoverview.state.SpreadWithIdentifierItem;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IssueTitleFinder;

public class ItemFactory {
    private static SpreadWithIdentifierItem createSpreadWithIdentifierItem(IssueIdentifier contextIdentifier, Issue issue, ReplicaSpread replicaSpread) {
        return new SpreadWithIdentifierItem(contextIdentifier, issue, replicaSpread);
    }

    /**
     * This first page uses page number 1, is not selected, shows its title and has spread id -1.
     * Because of that id, setLoadingIndicator reaches it only with spreadId -1 or 0.
     */
    public static OverviewItem createFirstPage(InsertIssue issue) {
        Title title = TitleCache.getTitle(issue.getTitleId());
        final Bookmark bookmark = createBookmark(issue.getIssueIdentifier(), safeTitleName(title));

        return new FirstPageItem(
                issue.getThumbnail(),
                issue.getIssueIdentifier(),
                safeTitleName(title),
                1,
                bookmark,
                false,
                -1,
                true
        );
    }

    /**
     * The first spread is shown by its right page image and labelled with the spread's first page
     * number.
     */
    private static OverviewItem createFirstPage(SpreadWithIdentifierItem item, boolean selected, Bookmark bookmark, boolean showTitle) {
        return new FirstPageItem(
                item.spread.getRightPageImageMedia(),
                item.issue.getIdentifier(),
                safeTitleName(IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(item.issue)),
                item.spread.getFirstPageNumber(),
                bookmark,
                selected,
                item.spread.getId(),
                showTitle
        );
    }

    private static List<SpreadWithIdentifierItem> collectSpreads(IssueIdentifier identifier, Issue issue) {
        return ArrayUtils.convert(issue.getReplicaSpreads(),
                replicaSpread -> createSpreadWithIdentifierItem(identifier, issue, replicaSpread));
    }

    private static Bookmark createBookmark(IssueIdentifier identifier, String title) {
        return new Bookmark(title, identifier);
    }

    /**
     * selectedIssue must be non-null, because it is dereferenced for every spread.
     * selectedPageIndex is an index into this issue's spread list, not a page number; for example,
     * index 0 selects the first page item when the issue is the selected one.
     */
    public static List<OverviewItem> createDisplayObjectsForIssue(Issue issue, IssueIdentifier selectedIssue,
                                                                  int selectedPageIndex, boolean showTitle) {
        List<SpreadWithIdentifierItem> spreads = collectSpreads(issue.getIdentifier(), issue);
        ArrayList<OverviewItem> overviewItems = new ArrayList<>();

        boolean isFirstPage = true;
        for (int i = 0; i < spreads.size(); i++) {
            SpreadWithIdentifierItem spread = spreads.get(i);
            boolean selected = issue.getIdentifier().equals(selectedIssue) && selectedPageIndex == i;

            Title titleObj;
            final Bookmark bookmark;
            // In the selected issue, when it has two or more parts, each bookmark is named after
            // the spread's part, so every part gets its own entry. In other cases the bookmark
            // uses the issue title.
            if (selectedIssue.equals(spread.issue.getIdentifier()) && spread.issue.getParts().size() >= 2) {
                bookmark = createBookmark(spread.issue.getIdentifier(), spread.spread.getPart());
            } else {
                titleObj = IssueTitleFinder.INSTANCE.getAndSaveTitleForIssue(issue);
                bookmark = createBookmark(spread.issue.getIdentifier(), safeTitleName(titleObj));
            }

            // Only the first spread becomes a FirstPageItem, and an issue without spreads gives an
            // empty list.
            if (isFirstPage) {
                overviewItems.add(ItemFactory.createFirstPage(spread, selected, bookmark, showTitle));
                isFirstPage = false;
            } else {
                overviewItems.add(createSpread(spread, selected, bookmark));
            }
        }

        return overviewItems;
    }

    private static OverviewItem createSpread(SpreadWithIdentifierItem item, boolean selected, Bookmark bookmark) {
        ReplicaSpread spread = item.spread;
        // A missing left or right page gives null media, which the diff compares with
        // Objects.equals.
        Media leftMedia = (spread.getLeftPage() != null) ? spread.getLeftPage().getImageMedia() : null;
        Media rightMedia = (spread.getRightPage() != null) ? spread.getRightPage().getImageMedia() : null;

        return new SpreadItem(
                spread.getId(),
                spread.getFirstPageNumber(),
                spread.getLastPageNumber(),
                leftMedia,
                rightMedia,
                item.contextIssueIdentifier,
                bookmark,
                selected
        );
    }

    /**
     * A null title gives an empty name instead of failing.
     */
    private static String safeTitleName(Title title) {
        return (title != null) ? title.getName() : "";
    }
}
