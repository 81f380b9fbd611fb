/*
 * Turns archive data into list items for display: issueInfoToAdapterItem wraps an IssueInfo with
 * its cached Title, and sourceToAdapterItem maps each search source subtype to an article, replica
 * or issue item. Both compute a loading flag by checking the item against the set of issues
 * currently being opened. Issue items also carry any download progress found by IssueIdentifier in
 * the given map. Article and replica items get an upper-cased footer built from their parts joined
 * with a middle-dot separator.
 */
package se.synenia.media.reader.screens.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.archive.SearchSection;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem;
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem;
import se.synenia.media.reader.screens.adapter.items.SearchArticleItem;
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceArticleItem;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceIssueItem;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceReplicaItem;
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue;

public class ArchiveAdapterItemConverter {
    /**
     * Placed only between footer parts, so it never appears in article footers, which have at most
     * one part.
     */
    private static final String FOOTER_SEPARATOR = " · ";

    /**
     * Returns null when the map holds no entry for the identifier; IssueViewHolder then shows the
     * issue as not downloaded.
     */
    private PrenlyIssueManager.DownloadProgress getDownloadProgress(IssueIdentifier issueIdentifier, Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress> downloadProgresses) {
        return downloadProgresses.get(issueIdentifier);
    }

    private PrenlyIssueManager.DownloadProgress getDownloadProgress(SearchSourceIssueItem searchSourceIssueItem, Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress> downloadProgresses) {
        return getDownloadProgress(searchSourceIssueItem.getIssueIdentifier(), downloadProgresses);
    }

    /**
     * Articles contribute only the section name, so the footer is that name upper-cased, or an
     * empty string when the section or its name is missing or empty.
     */
    private String createArticleFooter(SearchSourceArticleItem sourceItem) {
        List<String> footerElements = new ArrayList<>();

        if (sourceItem.getSection() != null && sourceItem.getSection().getName() != null && !sourceItem.getSection().getName().isEmpty()) {
            footerElements.add(sourceItem.getSection().getName());
        }

        // Upper-casing with the English locale keeps the result independent of the device locale,
        // e.g. a section named Sport becomes SPORT.
        return TextUtils.join(FOOTER_SEPARATOR, footerElements)
                .toUpperCase(Locale.ENGLISH);
    }

    /**
     * Replica footers always start with the formatted page number and add the section name when
     * present, e.g. page 3 in section Sport gives the formatted page text for 3, the middle dot,
     * then SPORT, all upper-cased.
     */
    private String createReplicaFooter(SearchSourceReplicaItem sourceItem) {
        // The application context is used because this converter holds no context of its own.
        Context context = SyneniaReaderApplication.getContext();
        List<String> footerElements = new ArrayList<>();

        // The page number is passed to the format string as text, not as an int.
        footerElements.add(context.getString(R.string.pagenum_format, String.valueOf(sourceItem.getReplica().getPageNo())));

        if (sourceItem.getSection() != null && sourceItem.getSection().getName() != null && !sourceItem.getSection().getName().isEmpty()) {
            footerElements.add(sourceItem.getSection().getName());
        }

        return TextUtils.join(FOOTER_SEPARATOR, footerElements)
                .toUpperCase(Locale.ENGLISH);
    }

    /**
     * The title comes from TitleCache by the issue's title id, and the item is marked loading when
     * the issue's identifier, wrapped as an OpeningIssue, is in the opening set.
     */
    public PublicationPreviewAdapterItem issueInfoToAdapterItem(IssueInfo issue, Set<OpeningIssue> openingIssues, Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress> downloadProgresses) {
        boolean loading = ArchiveAdaperConverterKt.isItemLoading(OpeningIssue.Companion.issue(issue.getIdentifier()), openingIssues);

        Title title = TitleCache.getTitle(issue.getTitleId());

        return new IssueArchiveItem(
                title,
                issue,
                loading,
                getDownloadProgress(issue.getIdentifier(), downloadProgresses)
        );
    }

    /**
     * Dispatches on the concrete subtype in the order article, replica, issue; any other subtype
     * reaches the exception at the end.
     */
    public PublicationPreviewAdapterItem sourceToAdapterItem(SearchSourceItem sourceItem, Set<OpeningIssue> openingIssues, Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress> downloadProgresses) {
        // Computed once before the subtype checks, so every branch uses the same loading value.
        boolean loading = ArchiveAdaperConverterKt.isItemLoading(sourceItem, openingIssues);

        if (sourceItem instanceof SearchSourceArticleItem) {
            SearchSourceArticleItem articleItem = (SearchSourceArticleItem) sourceItem;
            String footerText = createArticleFooter((SearchSourceArticleItem) sourceItem);

            return new SearchArticleItem(
                    articleItem.getIssueIdentifier(),
                    articleItem.getArticleId(),
                    articleItem.getTitleName(),
                    articleItem.getHeadline(),
                    articleItem.getExcerpt(),
                    articleItem.getMedia(),
                    articleItem.getPublicationDate(),
                    footerText,
                    loading
            );
        }

        // Replica items also keep the replica itself and its hit boxes, and their footer includes
        // the page number.
        if (sourceItem instanceof SearchSourceReplicaItem) {
            SearchSourceReplicaItem replicaSourceItem = (SearchSourceReplicaItem) sourceItem;
            String footerText = createReplicaFooter(replicaSourceItem);

            return new SearchReplicaItem(
                    replicaSourceItem.getIssueIdentifier(),
                    replicaSourceItem.getReplica(),
                    replicaSourceItem.getTitleName(),
                    replicaSourceItem.getExcerpt(),
                    replicaSourceItem.getMedia(),
                    replicaSourceItem.getPublicationDate(),
                    footerText,
                    replicaSourceItem.getHitBoxes(),
                    loading
            );
        }

        // Issue search hits become the same IssueArchiveItem type that issueInfoToAdapterItem
        // produces, but take the title and issue from the source item instead of TitleCache.
        if (sourceItem instanceof SearchSourceIssueItem) {
            SearchSourceIssueItem issueSourceItem = (SearchSourceIssueItem) sourceItem;
            return new IssueArchiveItem(
                    issueSourceItem.getTitle(),
                    issueSourceItem.getIssue(),
                    loading,
                    getDownloadProgress(issueSourceItem, downloadProgresses)
            );
        }

        // A new SearchSourceItem subtype needs its own branch above, or converting it fails here
        // at runtime.
        throw new RuntimeException("Received unknown search source type");
    }
}
