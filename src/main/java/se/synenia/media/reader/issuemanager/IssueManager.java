/*
 * Declares the operations for listing and searching issues, checking access, loading issue data
 * and metadata, and downloading or deleting issues. Methods that return DataResult give their
 * result as the return value of the call. Methods that return Observable or Single deliver results
 * to subscribers instead, and that is how the downloaded issues, opening issues and download
 * progress are exposed.
 */
package se.synenia.media.reader.issuemanager;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;

import se.synenia.domain.model.Duration;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.issuemanager.query.AccessResponse;
import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Observable;

public interface IssueManager {

    /**
     * Returns one page of carousel issues across the given shortcodes; doSyncDownloadedIssues is
     * passed along with the paging values.
     */
    DataResult<List<IssueInfo>> requestCarouselIssues(List<Integer> shortcodes, int page, int pageSize, boolean doSyncDownloadedIssues);

    DataResult<List<IssueInfo>> requestLatestIssues(int shortcode, int count, List<String> withoutTags);

    Observable<List<IssueInfo>> downloadedIssuesStream();

    DataResult<List<IssueInfo>> requestHistoricalIssues(int shortcode, int durationSize, List<Duration> excludedDurations);

    /**
     * Unlike requestLatestIssues, this takes no withoutTags filter and emits its DataResult
     * through an Observable.
     */
    Observable<DataResult<List<IssueInfo>>> requestLatestIssuesStream(int shortcode, int count);

    DataResult<IssueCollectionResult> requestIssueCollection(List<Integer> endshortcodes,
                                                             int page, int pageSize,
                                                             LocalDate localDateFrom, LocalDate localDateTo);

    DataResult<ArchiveSearchResult> searchArchiveItems(List<Integer> shortcodes, String queryString, int page, int pageSize,
                                                       LocalDate startDate, LocalDate endDate);

    /**
     * Overload that takes a SearchQuery in place of the separate shortcodes, query string and date
     * range of the method above.
     */
    DataResult<ArchiveSearchResult> searchArchiveItems(SearchQuery searchQuery, int page, int pageSize);

    Single<AccessResponse> hasAccessStream(String issueURL);

    /**
     * Returns true if the issue is in the process of being downloaded.
     *
     * @return True if the issue is in the process of downloading false otherwise.
     */
    boolean isDownloadingIssue(IssueInfo data);

    void syncDownloadedIssues();

    Observable<Set<OpeningIssue>> issuesOpeningFlow();

    /**
     * Emits maps from issue identifier to that issue's current download progress.
     */
    Observable<Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress>> getIssueDownloadStatusFlow();

    Observable<DataResult<TitleInterstitialAd>> requestInterstitialAds(int sellableId);

    Observable<DataResult<IssueMetaData>> requestIssueMetaData(IssueIdentifier issueIdentifier);

    /**
     * One of three downloadIssue overloads; only this one lets the caller choose whether to use
     * the download service.
     */
    void downloadIssue(IssueIdentifier issueIdentifier, DownloadIssueCallback downloadIssueCallback, boolean useDownloadService);

    enum DownloadStatus {
        DOWNLOADED,
        DOWNLOAD_IN_PROGRESS,
        NOT_DOWNLOADED
    }

    Observable<DataResult<Issue>> loadIssue(IssueIdentifier issueIdentifier);

    Observable<DataResult<Issue>> requestFullIssue(IssueIdentifier issueIdentifier);

    Observable<DataResult<Issue>> localLoadFullIssue(IssueIdentifier issueIdentifier);

    void deleteDownloadedIssue(IssueIdentifier issueIdentifier);


    void downloadIssue(IssueIdentifier issueIdentifier);

    void downloadIssue(IssueIdentifier issueIdentifier, DownloadIssueCallback downloadIssueCallback);

    /**
     * The start, completion and progress callbacks are deprecated, which leaves onFail and
     * onAccessDenied as the only callbacks that are not.
     */
    interface DownloadIssueCallback {
        @Deprecated
        void onDownloadStarted();
        @Deprecated
        void onDownloaded(IssueIdentifier[] issueIdentifier);
        void onFail(Throwable error);
        void onAccessDenied();
        @Deprecated
        void onDownloadProgress(int percent);
    }

    /**
     * Unlike the downloadIssue overloads, this takes a Context, an issue URL, an issue location
     * and an app id instead of an IssueIdentifier.
     */
    void startDownloadIssueJob(Context context,
                               String issueUrl,
                               String issueLocation,
                               long appId);
    /**
     * Requests information on the named templates for one issue; fromIpdf is passed along with
     * them.
     */
    DataResult<List<TemplateInfo>> requestTemplateInfo(IssueIdentifier issueIdentifier, List<String> templateNames, boolean fromIpdf);
}
