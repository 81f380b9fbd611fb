/*
 * Serves issue data and tracks issue downloads: catalog, metadata, archive search, template and
 * collection queries go to a Repository, some returned as Rx streams and some blocked on with
 * blockingGet. Full issues are loaded from disk and from the network at once, and push-triggered
 * downloads are queued as WorkManager jobs. Download state for each issue lives in one
 * BehaviorSubject holding a map. Each update copies the current map, changes entries and emits the
 * copy, which downloadedIssuesStream and getIssueDownloadStatusFlow expose. The shared instance
 * comes from getInstance, and setup must run before any method that uses the repository field.
 */
package se.synenia.media.reader.issuemanager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import se.synenia.domain.model.Duration;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueManagerDeletedEvent;
import se.synenia.media.reader.issuemanager.query.AccessResponse;
import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.net.DownloadFromPushWorker;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;

import androidx.work.BackoffPolicy;
import io.reactivex.rxjava3.core.Observable;
import androidx.work.Constraints;
import kotlin.collections.EmptySet;
import androidx.work.ExistingWorkPolicy;
import io.reactivex.rxjava3.core.ObservableEmitter;
import androidx.work.Data;
import kotlin.collections.CollectionsKt;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

/**
 * Implementation of our IssueManager
 */
@Deprecated
public class PrenlyIssueManager implements IssueManager {
    /**
     * Assigned only by setup and null until then. hasAccessStream and requestCarouselIssues do not
     * use it; they fetch a repository from RepositoryFactory on each call.
     */
    private Repository repository;
    private static final String TAG = PrenlyIssueManager.class.getSimpleName();

    /**
     * Created lazily by getInstance.
     */
    private static PrenlyIssueManager instance;

    // Download status of each issue, exposed through issueDownloadStatusFlow.
    private final BehaviorSubject<Map<IssueIdentifier, DownloadProgress>> issueDownloadStatusSubject =
        BehaviorSubject.createDefault(new HashMap<>());
    /**
     * hide() gives callers a read-only view, so only this class can push new maps into the
     * subject.
     */
    private final Observable<Map<IssueIdentifier, DownloadProgress>> issueDownloadStatusFlow = issueDownloadStatusSubject.hide();

    /**
     * Seeds the status map from IssueInfoCache, so issues already on disk show as downloaded
     * before any download runs in this process.
     */
    private PrenlyIssueManager() {
        syncDownloadedIssues();
    }

    /**
     * Looks up cached info for every entry and keeps only entries whose status is DOWNLOADED. The
     * result follows HashMap iteration order, not download order.
     */
    private static List<IssueInfo> downloadedIssueInfos(Map<IssueIdentifier, DownloadProgress> downloads) {
        List<IssueInfo> res = new ArrayList<>(downloads.size());

        for (Map.Entry<IssueIdentifier, DownloadProgress> e : downloads.entrySet()) {
            IssueInfo info = IssueInfoCache.get(e.getKey());
            if (e.getValue().downloadStatus == DownloadStatus.DOWNLOADED) {
                res.add(info);
            }
        }
        return res;
    }

    /**
     * Rebuilds the map: entries still in progress are kept, then every issue the cache reports as
     * downloaded is set to DOWNLOADED. This overrides an in-progress entry for the same
     * identifier, and old DOWNLOADED entries the cache no longer lists drop out. Example: {A: in
     * progress 40, B: downloaded} with cache [B, C] becomes {A: 40, B: downloaded, C: downloaded}.
     */
    @Override
    public void syncDownloadedIssues() {
        List<IssueIdentifier> cachedIssues;
        Map<IssueIdentifier, DownloadProgress> downloadedIssuesMap = issueDownloadStatusSubject.getValue();
        cachedIssues = ArrayUtils.convert(IssueInfoCache.getDownloadedIssues(), IssueIdentifier::fromIssueInfo);

        Map<IssueIdentifier, DownloadProgress> syncedUpDownloadedIssues = new HashMap<>();

        for (DownloadProgress downloadProg : downloadedIssuesMap.values()) {
            switch (downloadProg.downloadStatus) {
            case NOT_DOWNLOADED:
                break;
            case DOWNLOAD_IN_PROGRESS:
                syncedUpDownloadedIssues.put(downloadProg.issueIdentifier, downloadProg);
                break;
            case DOWNLOADED:
                break;
            }
        }

        // Runs after the in-progress pass, so the cache's view wins for any identifier found in
        // both.
        for (IssueIdentifier ident : cachedIssues) {
            syncedUpDownloadedIssues.put(ident, DownloadProgress.downloaded(ident));
        }
        issueDownloadStatusSubject.onNext(syncedUpDownloadedIssues);
    }

    /**
     * Only the error is carried over; the EmptyResponse payload holds nothing to keep.
     */
    private static AccessResponse toAccessResponse(DataResult<EmptyResponse> rawResponse) {
        return new AccessResponse(rawResponse.error);
    }

    private static boolean hasData(DataResult<?> result) {
        return result.data != null;
    }

    /**
     * Builds a one-time request for DownloadFromPushWorker, passing the title id, issue id and
     * push time as input data under "title_id", "issue_id" and "sent_time".
     */
    private WorkRequest createDownloadIssueJob(String titleId, String issueIdentifier, long when) {
        final Map<String, Object> extras = new HashMap<>();
        extras.put("title_id", titleId);
        extras.put("issue_id", issueIdentifier);
        extras.put("sent_time", when);

        Data data = new Data(extras);
        Data.toByteArrayInternalV1(data);

        NetworkType pref = NetworkType.NOT_REQUIRED;
        Set contentUriTriggers = new LinkedHashSet<>();
        // CONNECTED lets the job run on any network, including mobile data. UNMETERED holds it
        // until an unmetered network is available.
        NetworkType networkType = Preferences.getSilentPushUseMobileData() ? NetworkType.CONNECTED : NetworkType.UNMETERED;
        WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DownloadFromPushWorker.class);
        builder.setInputData(data);
        Set triggers = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? CollectionsKt.toSet(contentUriTriggers) : EmptySet.INSTANCE;
        builder.setConstraints(new Constraints(networkType, false, false,
            false, true, -1, -1, triggers));

        // 30 minutes is 1,800,000 ms, which lies inside the 10,000 to 18,000,000 ms window that
        // setBackoffCriteria checks, so it is kept unchanged. A value outside the window is
        // clamped to the nearest bound.
        long backoffMillis = TimeUnit.MINUTES.toMillis(30);
        // Linear backoff multiplies the delay by the attempt count, so retries wait 30, 60, 90
        // minutes and so on, up to the WorkManager maximum.
        builder.setBackoffCriteria(BackoffPolicy.LINEAR, backoffMillis, TimeUnit.MILLISECONDS);
        WorkRequest workRequest = builder.build();

        return workRequest;
    }

    /**
     * Immutable state of one issue. Downloaded stores 100, the scheduled, started and
     * not-downloaded factories store 0, and in-progress stores the percent the caller passes.
     */
    public static class DownloadProgress {
        public final IssueIdentifier issueIdentifier;
        public final DownloadStatus downloadStatus;
        public final int progress;

        /**
         * A null status becomes NOT_DOWNLOADED, so the switch in syncDownloadedIssues and equals
         * never see a null status.
         */
        private DownloadProgress(IssueIdentifier e, DownloadStatus status, int progress) {
            this.issueIdentifier = e;
            if (status != null) {
                this.downloadStatus = status;
            } else {
                this.downloadStatus = DownloadStatus.NOT_DOWNLOADED;
            }
            this.progress = progress;
        }

        public static DownloadProgress downloaded(IssueIdentifier ident) {
            return new DownloadProgress(ident, DownloadStatus.DOWNLOADED, 100);
        }

        public static DownloadProgress downloadedInProgress(IssueIdentifier ident, int progress) {
            return new DownloadProgress(ident, DownloadStatus.DOWNLOAD_IN_PROGRESS, progress);
        }

        /**
         * Gives the same value as downloadedStarted (in progress, 0), so equals cannot tell a
         * scheduled issue from a started one.
         */
        public static DownloadProgress downloadedScheduled(IssueIdentifier ident) {
            return new DownloadProgress(ident, DownloadStatus.DOWNLOAD_IN_PROGRESS, 0);
        }

        public static DownloadProgress downloadedStarted(IssueIdentifier ident) {
            return new DownloadProgress(ident, DownloadStatus.DOWNLOAD_IN_PROGRESS, 0);
        }

        public static DownloadProgress notDownloaded(IssueIdentifier ident) {
            return new DownloadProgress(ident, DownloadStatus.NOT_DOWNLOADED, 0);
        }

        /**
         * Compares identifier, status and percent. Two progress reports with the same percent are
         * therefore equal, and hashCode uses the same three fields to match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DownloadProgress that = (DownloadProgress) o;
            return progress == that.progress
                   && Objects.equals(issueIdentifier, that.issueIdentifier)
                   && downloadStatus == that.downloadStatus;
        }

        @Override
        public int hashCode() {
            return Objects.hash(issueIdentifier, downloadStatus, progress);
        }
    }

    /**
     * Any exception from the callable is emitted as a failure value instead of onError. The stream
     * always sends exactly one item and then completes.
     */
    private static <K> void emitCallableResult(Callable<DataResult<K>> func, ObservableEmitter<DataResult<K>> emitter) {
        try {
            emitter.onNext(func.call());
        } catch (Exception e) {
            emitter.onNext(DataResult.failure(e));
        }
        emitter.onComplete();
    }

    /**
     * The callable runs on the io scheduler once for each subscription, so every subscriber starts
     * its own call.
     */
    private <K> Observable<DataResult<K>> toObservable(Callable<DataResult<K>> func) {
        return Observable.<DataResult<K>>create(emitter -> emitCallableResult(func, emitter))
            .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<DataResult<TitleInterstitialAd>> requestInterstitialAds(int titleId) {
        return repository.requestInterstitialAds(titleId);
    }

    @Override
    public Observable<DataResult<List<IssueInfo>>> requestLatestIssuesStream(int numIssues, int page) {
        return repository.requestLatestIssues(numIssues, page).toObservable();
    }

    @Override
    public DataResult<List<IssueInfo>> requestLatestIssues(int numIssues, int page, List<String> packId) {
        // A non-empty packId list selects requestIssues by pack and ignores page. A null or empty
        // list falls back to the latest issues for that page. blockingGet holds the calling thread
        // until the result arrives.
        return (DataResult<List<IssueInfo>>) ((packId != null && !packId.isEmpty()) ? repository.requestIssues(numIssues, packId) : repository.requestLatestIssues(numIssues, page)).blockingGet();
    }

    @Override
    public Observable<DataResult<IssueMetaData>> requestIssueMetaData(IssueIdentifier issueId) {
        return repository.requestIssueMetadata(issueId);
    }

    @Override
    public DataResult<ArchiveSearchResult> searchArchiveItems(List<Integer> titleIds, String queryText,
        int numberOfItemsPerPage, int page, LocalDate fromDate, LocalDate toDate) {
        return repository.searchArchiveItems(titleIds, queryText, numberOfItemsPerPage, page, fromDate, toDate).blockingGet();
    }

    @Override
    public DataResult<ArchiveSearchResult> searchArchiveItems(SearchQuery query, int page, int numberOfItemsPerPage) {
        // Unpacks the query into the positional overload. The repository takes items per page
        // before page, the reverse of this method's parameters.
        return repository.searchArchiveItems(query.getEnabledTitles(), query.getQueryText(), numberOfItemsPerPage, page, query.getFromDate(), query.getToDate()).blockingGet();
    }

    private static DataResult<Issue> fetchFullIssue(PrenlyIssueManager man, IssueIdentifier issueId) {
        return man.repository.requestIssue(issueId, false);
    }

    @Override
    public Observable<DataResult<Issue>> requestFullIssue(IssueIdentifier issueId) {
        // The repository call is deferred until subscription and runs on the io scheduler. Thrown
        // exceptions arrive as failure values.
        return toObservable(() -> fetchFullIssue(this, issueId));
    }

    @Override
    public DataResult<List<IssueInfo>> requestHistoricalIssues(int titleId, int weeks, List<Duration> offsets) {
        // The repository takes offsets before weeks, unlike this method's parameter order.
        return repository.requestHistoricalIssues(titleId, offsets, weeks).blockingGet();
    }

    @Override
    public void startDownloadIssueJob(Context context, String titleId, String issueId, long timeOfPush) {
        // Stores a readable note of the push, stamped with the current local time, in preferences.
        Preferences.setPushReceived("Silent " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()) + " Title id: " + titleId + " Issue id: " + issueId);

        WorkRequest workRequest = createDownloadIssueJob(titleId, issueId, timeOfPush);

        WorkManager workManager = WorkManager.getInstance(context);
        // Unique work named by the issue id with REPLACE: a second push for the same issue cancels
        // the pending job and queues the new one, so at most one job per issue id is queued. The
        // cast holds because the builder is a OneTimeWorkRequest.Builder.
        workManager.enqueueUniqueWork(issueId, ExistingWorkPolicy.REPLACE, (OneTimeWorkRequest) workRequest);
    }

    /**
     * Returns null when storage has no issue. Otherwise the articles read from disk are attached,
     * and createPages runs after putArticles.
     */
    private static Issue loadIssueFromDisk(IssueIdentifier issue) throws FileNotFoundException {
        Issue loadedIssue = StorageUtils.loadIssueFromDisk(issue);
        if (loadedIssue != null) {
            loadedIssue.putArticles(StorageUtils.getArticlesFromDisk(issue));
            loadedIssue.createPages();
        }
        return loadedIssue;
    }

    /**
     * A missing issue becomes a failure value with "No issue found". The emitter completes after
     * either outcome, unless loading threw first.
     */
    private static void emitLocalFullIssue(IssueIdentifier issue, ObservableEmitter<DataResult<Issue>> f) throws FileNotFoundException {
        Issue is = loadIssueFromDisk(issue);
        if (is != null) {
            f.onNext(DataResult.success(is));
        } else {
            f.onNext(DataResult.failure(new Exception("No issue found")));
        }
        f.onComplete();
    }

    /**
     * Must run before any method that reads the repository field.
     */
    public void setup() {
        repository = RepositoryFactory.INSTANCE.obtainRepo();
    }

    @Override
    public Observable<Set<OpeningIssue>> issuesOpeningFlow() {
        // Hands out the download service's shared flow unchanged.
        return IssueDownloadService.issueOpenInProgressFlow;
    }

    @Override
    public Observable<DataResult<Issue>> localLoadFullIssue(IssueIdentifier issue) {
        // Errors thrown while reading from disk, such as FileNotFoundException, are turned into a
        // failure value by onErrorReturn rather than ending the stream with an error.
        Observable<DataResult<Issue>> source = Observable.create(emitter -> emitLocalFullIssue(issue, emitter));
        return source.onErrorReturn(t -> DataResult.failure(new Exception(t)))
               .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<AccessResponse> hasAccessStream(String accessToken) {
        // Takes a repository from the factory instead of the field, so this works before setup.
        // firstOrError keeps only the first emission, and an empty access stream ends the Single
        // with an error.
        final Repository determinedRepo = RepositoryFactory.INSTANCE.obtainRepo();
        Observable<DataResult<EmptyResponse>> accessFlow = determinedRepo.checkAccess(accessToken);
        Single<DataResult<EmptyResponse>> firstResult = accessFlow.firstOrError();
        return firstResult.map(PrenlyIssueManager::toAccessResponse);
    }

    @Override
    public DataResult<List<TemplateInfo>> requestTemplateInfo(IssueIdentifier issue, List<String> availableInteractivity, boolean templateSupport) {
        return (DataResult<List<TemplateInfo>>) repository.requestTemplateInfo(issue, availableInteractivity, templateSupport).blockingGet();
    }

    @Override
    public Observable<DataResult<Issue>> loadIssue(IssueIdentifier issueIdentifier) {
        // Local and remote loads run together and the first emitted value wins. Local results
        // without data are filtered out, so a missing local copy falls through to the network. A
        // remote result without data is returned only when neither source produced data.
        Observable<DataResult<Issue>> remote = requestFullIssue(issueIdentifier).cache();
        // remote is cached, so the fallback in switchIfEmpty replays the same request's result
        // instead of starting a second network call. take(1) disposes the slower source once a
        // value with data arrives.
        return Observable.merge(localLoadFullIssue(issueIdentifier).filter(PrenlyIssueManager::hasData), remote.filter(PrenlyIssueManager::hasData))
            .take(1)
            .switchIfEmpty(remote);
    }

    @Override
    public DataResult<IssueCollectionResult> requestIssueCollection(List<Integer> titleIds, int daysBefore, int daysAfter, LocalDate date, LocalDate minDate) {
        return (DataResult<IssueCollectionResult>) repository.requestIssueCollection(titleIds, daysBefore, daysAfter, date, minDate).blockingGet();
    }

    /**
     * Copies the current map before changing it, so maps already emitted to subscribers are never
     * modified.
     */
    private void registerProgress(IssueIdentifier ident, int progress) {
        Map<IssueIdentifier, DownloadProgress> newMap = new HashMap<>(issueDownloadStatusSubject.getValue());
        newMap.put(ident, DownloadProgress.downloadedInProgress(ident, progress));
        issueDownloadStatusSubject.onNext(newMap);
    }

    /**
     * When download of an issue finishes, we replace its in-progress entry and
     * store the issue as "downloaded".
     */
    private void registerFinishedDownload(IssueIdentifier ident) {
        // Each call emits its own map, so a batch handled one identifier at a time emits once per
        // issue.
        registerFinishedDownload(Collections.singletonList(ident));
    }

    private void registerFinishedDownload(List<IssueIdentifier> idents) {
        Map<IssueIdentifier, DownloadProgress> newMap = new HashMap<>(issueDownloadStatusSubject.getValue());
        for (IssueIdentifier ident : idents) {
            newMap.put(ident, DownloadProgress.downloaded(ident));
        }

        issueDownloadStatusSubject.onNext(newMap);
    }

    /**
     * Very early in the download process, we can store the issue as wanted to be downloaded
     * and download is scheduled.
     */
    private void notifyDownloadScheduled(IssueIdentifier ident) {
        // Marks the issue as in progress at 0 percent.
        Map<IssueIdentifier, DownloadProgress> newMap = new HashMap<>(issueDownloadStatusSubject.getValue());
        newMap.put(ident, DownloadProgress.downloadedStarted(ident));

        issueDownloadStatusSubject.onNext(newMap);
    }

    /**
     * A failed download removes the entry instead of marking it NOT_DOWNLOADED, so the issue
     * disappears from both streams.
     */
    private void registerDownloadFailed(IssueIdentifier ident) {
        registerIssueRemoved(ident);
    }

    /**
     * If the identifier is absent, an unchanged copy is still emitted.
     */
    private void registerIssueRemoved(IssueIdentifier ident) {
        Map<IssueIdentifier, DownloadProgress> copy = new HashMap<>(issueDownloadStatusSubject.getValue());
        copy.remove(ident);
        issueDownloadStatusSubject.onNext(copy);
    }

    /**
     * The status entry is removed first so the streams drop the issue at once. Next the cached
     * info's offline and downloaded flags and date are cleared, and the download job is cancelled.
     * Files are deleted last, and IssueManagerDeletedEvent is posted only if deletion does not
     * throw; an exception is logged instead.
     */
    @Override
    public void deleteDownloadedIssue(IssueIdentifier issue) {
        registerIssueRemoved(issue);

        IssueInfo info = IssueInfoCache.get(issue);
        if (info != null) {
            IssueInfoUtil.INSTANCE.getWriter(info)
                .setAvailableOffline(false)
                .setMediaDownloaded(false)
                .setTextDownloaded(false)
                .setDownloadedDate(null)
                .commit();
        }
        IssueDownloadService.cancelJob(issue);
        try {
            StorageUtils.deleteIssue(issue);

            EventBus.getDefault().post(new IssueManagerDeletedEvent(issue));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean isDownloadingIssue(IssueInfo downloaded) {
        return IssueDownloadService.isDownloadingIssue(downloaded);
    }

    @Override
    public DataResult<List<IssueInfo>> requestCarouselIssues(List<Integer> titleIds, int numIssues,
        int page, boolean sort) {
        // Takes a repository from the factory on each call rather than using the field set by
        // setup.
        Repository repo = RepositoryFactory.INSTANCE.obtainRepo();
        return repo.requestCarouselIssues(titleIds, numIssues, page, sort).blockingGet();
    }

    @Override
    public Observable<List<IssueInfo>> downloadedIssuesStream() {
        // Every status change, including progress ticks, re-emits the whole downloaded list.
        return issueDownloadStatusFlow.map(PrenlyIssueManager::downloadedIssueInfos);
    }

    @Override
    public void downloadIssue(IssueIdentifier issueIdentifier) {
        // Defaults to no callback and, through the next overload, to manualDownload.
        downloadIssue(issueIdentifier, null);
    }

    @Override
    public void downloadIssue(IssueIdentifier issueIdentifier, DownloadIssueCallback callback) {
        downloadIssue(issueIdentifier, callback, false);
    }

    @Override
    public void downloadIssue(IssueIdentifier issueIdentifier, DownloadIssueCallback callback, boolean preserveExistingFiles) {
        IssueDownloadService.IssueFetcher issueFetcher = IssueDownloadService.forIssue(issueIdentifier)
            .with(new IssueDownloadService.DownloadCallback() {
            @Override
            public void hideProgressBar() {
            }

            @Override
            public void onAccessDenied() {
                if (callback != null) {
                    callback.onAccessDenied();
                }
            }

            @Override
            public void onDownloadProgress(long progress, long totalLength) {
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25, whereas dividing first gives 0.
                int percent = (int) (progress * 100 / totalLength);

                registerProgress(issueIdentifier, percent);

                if (callback != null) {
                    callback.onDownloadProgress(percent);
                }
            }

            @Override
            public void onDownloadStarted() {
                if (callback != null) {
                    callback.onDownloadStarted();
                }
            }

            @Override
            public void onDownloaded(IssueIdentifier[] issues) {
                // The caller is notified before the status map and the cache are updated.
                if (callback != null) {
                    callback.onDownloaded(issues);
                }

                // One timestamp is shared by every issue in the batch.
                DateTime downloadTime = new DateTime();

                // The array can hold several identifiers. Each one is marked downloaded in the map
                // and, if cached, flagged available offline with the shared date.
                for (IssueIdentifier ident : issues) {
                    registerFinishedDownload(ident);

                    IssueInfo info = IssueInfoCache.get(ident);
                    if (info != null) {
                        IssueInfoUtil.INSTANCE.getWriter(info)
                            .setDownloadedDate(downloadTime)
                            .setAvailableOffline(true)
                            .commit();
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (callback != null) {
                    callback.onFail(t);
                }
                // The callback hears of the failure before the entry is removed from the map.
                registerDownloadFailed(issueIdentifier);
            }
        });

        // preserveExistingFiles true selects automaticDownload; false selects manualDownload.
        if (preserveExistingFiles) {
            issueFetcher.automaticDownload();
        } else {
            issueFetcher.manualDownload();
        }
        // Records the issue as in progress at 0 percent once the fetch has been started.
        notifyDownloadScheduled(issueIdentifier);
    }

    /**
     * Returns the shared instance, creating it on the first call. The constructor syncs download
     * state from the cache, but setup is not called here.
     */
    public static PrenlyIssueManager getInstance() {
        if (instance == null) {
            synchronized (PrenlyIssueManager.class) {
                if (instance == null) {
                    instance = new PrenlyIssueManager();
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<Map<IssueIdentifier, DownloadProgress>> getIssueDownloadStatusFlow() {
        // Returns the same hidden observable on each call. New subscribers get the latest map
        // immediately because the subject is a BehaviorSubject.
        return issueDownloadStatusFlow;
    }
}
