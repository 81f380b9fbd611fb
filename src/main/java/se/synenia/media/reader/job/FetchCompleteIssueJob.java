/*
 * Downloads a complete issue in stages on the calling thread: it checks access, fetches the main
 * issue and its insert issues, then articles, document schemas and templates for every issue, and,
 * when asked, all replica and article media. Each stage runs a child job synchronously and keeps
 * it in currentTask. After each stage the run ends early if the job has been stopped. Child jobs
 * report failure through a shared fail strategy that clears offline availability and unregisters
 * the job. Maps from spread position and part id to media ids let other threads reorder the locked
 * media queue through the prioritize methods.
 */
package se.synenia.media.reader.job;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueMedia;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Page;
import se.synenia.domain.model.ReadingMode;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.replica.ReplicaPageCallback;
import se.synenia.media.reader.replica.ReplicaPageMediaCallback;
import se.synenia.media.reader.service.OnPageMediaListener;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.thread.Task;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IssueUtil;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

public class FetchCompleteIssueJob extends FetchIssueBase {
    /**
     * Latest child job started by a stage; read only when handleFailure logs.
     */
    private Task currentTask = null;
    /**
     * Replica spread position to the ids of that spread's page images. Filled while run sizes the
     * progress record, and read by prioritizeReplicaSpread.
     */
    private final SparseArray<List<String>> spreadPosToMediaIdMap = new SparseArray<>();
    /**
     * Article or section id to a single media id. Each put overwrites the last, so a part with
     * three images ends up mapped to the third image's id only.
     */
    private final SparseArray<String> partIdToChecksumMap = new SparseArray<>();
    /**
     * Media id to the first queued job containing it. Filled only once the media queue is built,
     * so lookups made earlier find nothing.
     */
    private final Map<String, DownloadMediaJob> checksumToJobMap = new HashMap<>();
    /**
     * Pending media jobs, taken from the front by nextMediaJob. Guarded by this object's monitor,
     * and replaced as a whole by prioritizeMediaJobs.
     */
    private List<DownloadMediaJob> mediaJobs = new LinkedList<>();
    private final boolean backgroundCall;
    /**
     * Set under the lock once the queue and the checksum map exist. Until then prioritize requests
     * are stored instead of applied.
     */
    private boolean downloadingMedia = false;
    /**
     * Prioritize request that arrived before the queue existed. Only the latest such request is
     * kept, and it is applied once when the queue is built.
     */
    private Collection<String> prerunPrioritizedChecksums;

    private final boolean downloadMedia;
    private final Callback callback;

    /**
     * Every child job receives this strategy, so any stage's failure reason ends up in
     * handleFailure.
     */
    @Override
    public FailStrategy createFailStrategy() {
        return reason -> handleFailure(reason);
    }

    public FetchCompleteIssueJob(IssueIdentifier issueIdentifier, boolean backgroundCall, boolean downloadMedia, @NonNull Callback callback) {
        // The base class gets the callback's restart as its restart action, so the callback must
        // be non-null here.
        super(issueIdentifier, callback::restart);

        this.backgroundCall = backgroundCall;
        this.downloadMedia = downloadMedia;
        this.callback = callback;
    }

    /**
     * Passed to every child job as its restart action.
     */
    private void restart() {
        if (callback != null) {
            callback.restart();
        }
    }

    /**
     * Posts a connectivity event for the network reason code first. Everything after that runs
     * only while the download service still holds a progress record for this issue; without one,
     * the connectivity event is the only effect.
     */
    private void handleFailure(int reason) {
        // Reason code for a failed network request
        if (reason == 31414) {
            EventBus.getDefault().post(NoInternetConnectionEvent.autoDetermineCause());
        }

        IssueProgressRecord record = IssueDownloadService.getRecord(getIssueIdentifier());
        if (record == null) {
            return;
        }

        Timber.e("", currentTask);

        // Clears offline availability before unregistering, notifying the callback, stopping and
        // posting the failure event.
        IssueInfoCache.getWriter(getIssueIdentifier()).setAvailableOffline(false).commit();
        IssueDownloadService.removeJob(this);

        if (callback != null) {
            callback.onFail();
        }
        stop();
        EventBus.getDefault().post(new IssueFetchFailedEvent(getIssueIdentifier()));
    }

    @Override
    public void run() {
        boolean failed = false;
        boolean mediaCompleted = false;
        try {
            // Returning here still runs the finally block. The job is unregistered, the progress
            // record is marked all fetched and notifyDownloaded is posted. Success is set true
            // unless the job was stopped.
            if (handleAccessDenied()) {
                return;
            }

            // A null main issue ends the run without setting failed, so success then depends only
            // on isStopped.
            Issue mainIssue = fetchMainIssue();
            if (isStopped() || mainIssue == null) {
                return;
            }

            fetchInsertIssues(mainIssue);
            if (isStopped()) {
                return;
            }

            List<Issue> allIssues = new ArrayList<>();
            allIssues.add(mainIssue);
            // The inserted issues are the ones fetchInsertIssues fetched for the issue's
            // insert_issues.
            allIssues.addAll(mainIssue.getInsertedIssues());
            fetchArticles(allIssues);
            if (isStopped()) {
                return;
            }

            // Sizing pass: every replica image, part media item and document schema is registered
            // in the progress record before any download starts. Schemas are counted with a fixed
            // size of 256 each.
            for (Issue issue : allIssues) {
                if (isStopped()) {
                    return;
                }
                IssueIdentifier issueIdentifier = issue.getIdentifier();
                iterateReplicaPages(issue, new ReplicaPageMediaCallback() {
                    @Override
                    public void onMedia(ReplicaSpread replicaSpread, ReplicaPage replicaPage, Media image) {
                        getProgressRecord().addMediaEntry(issueIdentifier, image.getId(), (int) image.getSize());
                        int replicaSpreadPosition = issue.getReplicaSpreadPosition(replicaSpread);
                        List<String> cumulativeMediaBuffer = spreadPosToMediaIdMap.get(replicaSpreadPosition);
                        if (cumulativeMediaBuffer == null) {
                            cumulativeMediaBuffer = new ArrayList<>();
                            spreadPosToMediaIdMap.put(replicaSpreadPosition, cumulativeMediaBuffer);
                        }

                        cumulativeMediaBuffer.add(image.getId());
                    }
                });

                iterateArticleMedia(issue, (articleId, allMedia) -> {
                    addPartMediaEntries(issueIdentifier, articleId, allMedia);
                });

                Collection<String> allSchemas = DownloadDocumentSchemasJob.collectSchemas(issue);
                for (String schemaName : allSchemas) {
                    getProgressRecord().addMediaEntry(issueIdentifier, schemaName, 256);
                }
            }

            // A replica issue is reported ready before schemas and templates are fetched. An HTML
            // issue is reported only after templates, further down.
            IssueUtil issueUtil = IssueUtil.INSTANCE;
            if (issueUtil.getReadingMode(mainIssue) == ReadingMode.REPLICA) {
                if (callback != null) {
                    callback.onIssueReady(mainIssue);
                }
            }

            fetchDocumentSchemas(allIssues);

            if (isStopped()) {
                return;
            }

            fetchTemplates(allIssues);
            if (isStopped()) {
                return;
            }

            if (issueUtil.getReadingMode(mainIssue) == ReadingMode.HTML) {
                if (callback != null) {
                    callback.onIssueReady(mainIssue);
                }
            }

            // Without downloadMedia the run skips every media job and never marks the issue as
            // media downloaded.
            if (downloadMedia) {
                SparseArray<List<IssueMedia>> articleMedia = collectArticleMedia(allIssues);
                List<DownloadArticleMediaJob> articleMediaJobs = createArticleMediaJobs(getProgressRecord(), articleMedia);

                List<List<IssueMedia>> replicaMedia = collectReplicaMedia(allIssues);
                List<DownloadIssueMediaJob> replicaMediaJobs = createReplicaMediaJobs(getProgressRecord(), replicaMedia);

                // Building the queue and the checksum map under the lock keeps prioritize calls
                // from other threads from seeing a half-built queue.
                synchronized (this) {
                    // The reading mode decides which media group downloads first. For a mode
                    // matched by neither case the queue stays empty, and the run counts as media
                    // completed if it was not stopped.
                    switch (issueUtil.getReadingMode(mainIssue)) {
                        case REPLICA:
                            mediaJobs.addAll(replicaMediaJobs);
                            mediaJobs.addAll(articleMediaJobs);
                            break;
                        case HTML:
                            mediaJobs.addAll(articleMediaJobs);
                            mediaJobs.addAll(replicaMediaJobs);
                            break;
                    }

                    for (DownloadMediaJob job : mediaJobs) {
                        for (Media next : job.getMediaList()) {
                            // For a media id held by several jobs, the first queued job wins. In
                            // replica mode an id shared with an article job therefore maps to the
                            // replica job.
                            if (!checksumToJobMap.containsKey(next.getId())) {
                                checksumToJobMap.put(next.getId(), job);
                            }
                        }
                    }
                    downloadingMedia = true;

                    // Applies a request stored by prioritizeMediaJobs before downloadingMedia was
                    // set.
                    if (prerunPrioritizedChecksums != null && !prerunPrioritizedChecksums.isEmpty()) {
                        prioritizeMediaJobs(prerunPrioritizedChecksums);
                    }
                }
                Job job;
                // nextMediaJob takes the lock once per job, so reprioritization can reorder the
                // waiting jobs between runs but not the job already running.
                while ((job = nextMediaJob()) != null && !isStopped()) {
                    job.run();
                }
                // Stays false if a stop ended the loop, so a partly downloaded issue is not marked
                // offline in the finally block.
                mediaCompleted = !isStopped();
            }
        } catch (Exception e) {
            // The stack trace string is built but its value is not used. The exception is logged
            // and not rethrown. The finally block still runs.
            Log.getStackTraceString(e);
            Timber.e(e, "");
            failed = true;
        } finally {
            // The issue is marked downloaded and available offline only when downloadMedia is set
            // and the media queue ran to its end without the run stopping or throwing.
            if (downloadMedia && mediaCompleted && !failed) {
                IssueInfoCache.getWriter(getIssueIdentifier())
                        .setMediaDownloaded(true)
                        .setAvailableOffline(true)
                        .setDownloadedDate(new DateTime()).commit();
            }
            // Runs on every exit path, including access denied, a null main issue, a stop or an
            // exception.
            getProgressRecord().setAllFetched();
            IssueDownloadService.removeJob(this);
            // Success is defined as not having been stopped and not having thrown.
            setSuccess(!isStopped() && !failed);
            // Callbacks and UI updates are posted to the main thread. The finally block itself
            // runs on the job's thread.
            Dispatch.async.main(this::notifyDownloaded);
        }
    }

    /**
     * Runs one articles job per issue, main issue first. The completion handler does nothing, so
     * the result comes only from the job's side effects.
     */
    private void fetchArticles(List<Issue> allIssues) {
        for (Issue issue : allIssues) {
            if (isStopped()) {
                return;
            }
            (currentTask = new FetchArticlesJob(issue, getProgressRecord(), this::restart,
                    this::onArticlesFetched,
                    getFailStrategy(), backgroundCall)).run();
        }
    }

    private void onArticlesFetched(Void aVoid) {
    }

    /**
     * Same per-issue pattern as fetchArticles, with an empty completion handler.
     */
    private void fetchDocumentSchemas(List<Issue> allIssues) {
        for (Issue issue : allIssues) {
            if (isStopped()) {
                return;
            }
            (currentTask = new DownloadDocumentSchemasJob(issue, getProgressRecord(), this::restart,
                    this::onSchemasFetched,
                    getFailStrategy(), backgroundCall)).run();
        }
    }

    private void onSchemasFetched(Object o) {
    }

    /**
     * The one-element array lets the lambda pass the issue out. It stays null if the child job
     * never delivers a result.
     */
    private Issue fetchMainIssue() {
        Issue[] mainIssue = new Issue[1];
        (currentTask = new FetchIssueJob(getIssueIdentifier(), getProgressRecord(),
                this::restart,
                issue -> captureIssue(mainIssue, issue),
                getFailStrategy(), backgroundCall)).run();
        return mainIssue[0];
    }

    private static void captureIssue(Issue[] issueRef, Issue issue) {
        issueRef[0] = issue;
    }

    private static void markTextDownloaded(Issue issue) {
        IssueInfoCache.getWriter(issue.getIdentifier())
                .setTextDownloaded(true)
                .commit();
    }

    /**
     * Only insert issues whose job delivers a result are collected. If a stop ends the loop,
     * setInsertedIssues is skipped, and run returns right after.
     */
    private void fetchInsertIssues(Issue mainIssue) {
        List<Issue> insertIssues = new ArrayList<>();
        for (InsertIssue insertIssue : mainIssue.getInsertIssues()) {
            if (isStopped()) {
                return;
            }
            (currentTask = new FetchIssueJob(insertIssue.getIssueIdentifier(), getProgressRecord(),
                    this::restart,
                    issue -> insertIssues.add(issue),
                    getFailStrategy(), backgroundCall)).run();
        }
        mainIssue.setInsertedIssues(insertIssues);
    }

    /**
     * Issues that need no templates are skipped and are never marked text downloaded here. For the
     * others the mark is set only from the template job's result handler.
     */
    private void fetchTemplates(List<Issue> allIssues) {
        for (Issue iss : allIssues) {
            if (isStopped()) {
                return;
            } else if (!IssueUtil.INSTANCE.requiresTemplates(iss)) {
                continue;
            }
            (currentTask = new FetchTemplatesJob(iss, getProgressRecord(), this::restart,
                    result -> {
                        markTextDownloaded(iss);
                    }, getFailStrategy(), backgroundCall)).run();
        }
    }

    /**
     * Returns true to make run stop. The callback hears of the denied access and hides its
     * progress bar.
     */
    private boolean handleAccessDenied() {
        if (!checkAccessForIssue()) {
            if (callback != null) {
                callback.onAccessDenied();
                callback.hideProgressBar();
            }
            return true;
        }
        return false;
    }

    /**
     * Creates one job per part id, taking the issue identifier from the part's first entry. Parts
     * left with no downloadable media are skipped.
     */
    private List<DownloadArticleMediaJob> createArticleMediaJobs(IssueProgressRecord progressRecord, SparseArray<List<IssueMedia>> groupedIssueMedia) {
        List<DownloadArticleMediaJob> jobs = new ArrayList<>();
        for (int i = 0; i < groupedIssueMedia.size(); i++) {
            int articleId = groupedIssueMedia.keyAt(i);
            List<IssueMedia> issueMedia = groupedIssueMedia.get(articleId);
            if (issueMedia.isEmpty()) {
                continue;
            }
            IssueIdentifier issueIdentifier = issueMedia.get(0).issueId;

            List<Media> mediaList = ArrayUtils.convert(issueMedia, FetchCompleteIssueJob::extractMedia);
            DownloadArticleMediaJob job = new DownloadArticleMediaJob(issueIdentifier,
                    String.valueOf(articleId), mediaList, backgroundCall) {
                @Override
                public void onFailed(Throwable error) {
                    Timber.e("", Log.getStackTraceString(error));
                }

                @Override
                public void onDone() {
                }

                @Override
                public boolean mediaDownloaded(Media media) {
                    // Progress is recorded and the fetched event posted only when the base class
                    // reports the media as downloaded.
                    if (super.mediaDownloaded(media)) {
                        progressRecord.setMediaFetched(issueIdentifier, media.getId());
                        MediaFetchedEvent.post(media, false);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onMediaFetched(Media media, boolean completed) {
                    progressRecord.setMediaFetched(issueIdentifier, media.getId());
                }
            };
            jobs.add(job);
        }
        return jobs;
    }

    private static Media extractMedia(IssueMedia media) {
        return media.media;
    }

    /**
     * Registers each media item's size in the progress record and points the part id at the item's
     * id, so the last item wins.
     */
    private void addPartMediaEntries(IssueIdentifier issueIdentifier, int partId, List<Media> allMedia) {
        for (Media media : allMedia) {
            getProgressRecord().addMediaEntry(issueIdentifier, media.getId(), (int) media.getSize());
            partIdToChecksumMap.put(partId, media.getId());
        }
    }

    /**
     * Locked so the take cannot interleave with a queue rebuild from another thread. An empty
     * queue returns null, which ends run's download loop.
     */
    private synchronized DownloadMediaJob nextMediaJob() {
        if (mediaJobs.isEmpty()) {
            return null;
        }
        return mediaJobs.remove(0);
    }

    /**
     * Ids absent from partIdToChecksumMap are ignored. Each part adds at most one media id to the
     * request.
     */
    public synchronized void prioritizeArticleJobs(Collection<Integer> articleIds) {
        Set<String> checksums = new HashSet<>();
        for (int articleId : articleIds) {
            String checksum = partIdToChecksumMap.get(articleId);
            if (checksum == null) {
                continue;
            }
            checksums.add(checksum);
        }
        prioritizeMediaJobs(checksums);
    }

    /**
     * The jobs found for the given ids are placed first, in the order of the ids, and the rest of
     * the queue follows in its old order. For example, with queue A, B, C and ids mapping to C
     * then A, the new queue is C, A, B. Before media download starts the ids are only stored, and
     * a null collection is ignored.
     */
    public synchronized void prioritizeMediaJobs(Collection<String> checksums) {
        if (checksums == null) {
            return;
        }
        if (!downloadingMedia) {
            prerunPrioritizedChecksums = checksums;
            return;
        }
        List<DownloadMediaJob> prioritizedJobs = new ArrayList<>();
        for (String checksum : checksums) {
            DownloadMediaJob job = checksumToJobMap.get(checksum);
            if (job == null) {
                continue;
            }

            prioritizedJobs.add(job);
            mediaJobs.remove(job);
        }
        prioritizedJobs.addAll(mediaJobs);
        mediaJobs = prioritizedJobs;

    }

    /**
     * Spreads that had no images registered during sizing have no entry and are ignored.
     */
    public synchronized void prioritizeReplicaSpread(int spreadPosition) {
        List<String> checksums = spreadPosToMediaIdMap.get(spreadPosition);
        if (checksums != null) {
            prioritizeMediaJobs(checksums);
        }
    }

    /**
     * The per-part set removes repeated ids, and the shared map keeps the last IssueMedia stored
     * for each id. Every part gets a set even when all its media are skipped as not downloadable.
     */
    private static void addArticleMedia(SparseArray<Set<String>> checksums,
                                        Map<String, IssueMedia> articleMedia, Issue issue, int partId, List<Media> allMedia) {
        Set<String> set = checksums.get(partId);
        if (set == null) {
            set = new HashSet<>();
            checksums.put(partId, set);
        }

        for (Media media : allMedia) {
            if (!media.canBeDownloaded()) {
                Timber.i("");
                continue;
            }
            set.add(media.getId());
            articleMedia.put(media.getId(), new IssueMedia(issue.getIdentifier(), media));
        }
    }

    /**
     * For an article page, its own media plus the media of its child articles are passed as one
     * list. Section pages pass the section's media, and other pages are skipped. The article list
     * is a buffer cleared for every page, so listeners must copy what they need during the call.
     */
    private static void iterateArticleMedia(Issue issue, OnPageMediaListener mediaLister) {
        Map<Integer, List<Article>> articleChildrenMap = issue.getArticleChildrenMap();

        List<Media> allMedia = new ArrayList<>();
        for (int i = 0; i < issue.getPageCount(); i++) {
            Page page = issue.getPageByPosition(i);
            if (page.isArticle()) {
                int partId = page.getArticle().getId();
                allMedia.clear();
                allMedia.addAll(page.getArticle().getMedia());
                if (articleChildrenMap.containsKey(partId)) {
                    List<Article> children = articleChildrenMap.get(partId);
                    for (Article child : children) {
                        allMedia.addAll(child.getMedia());
                    }
                }
                mediaLister.onPageMedia(partId, allMedia);
            } else if (page.isSection()) {
                int id = page.getSection().getId();
                mediaLister.onPageMedia(id, page.getSection().getMedia());
            }
        }
    }

    /**
     * Calls onNewSpread and onEndSpread around every spread, also for spreads with no image. Pages
     * without an image media are skipped.
     */
    private static void iterateReplicaPages(Issue issue, ReplicaPageCallback callback) {
        for (ReplicaSpread replicaSpread : issue.getReplicaSpreads()) {
            callback.onNewSpread();
            for (ReplicaPage replicaPage : replicaSpread.getPages()) {
                Media image = replicaPage.getImageMedia();
                if (image != null) {
                    callback.onMedia(replicaSpread, replicaPage, image);
                }
            }
            callback.onEndSpread();
        }
    }

    /**
     * Groups downloadable media ids by part id across all issues, then turns each id set back into
     * IssueMedia entries. A part with no downloadable media yields an empty list.
     */
    private SparseArray<List<IssueMedia>> collectArticleMedia(List<Issue> allIssues) {
        SparseArray<Set<String>> groupedChecksums = new SparseArray<>();
        Map<String, IssueMedia> checksumToMediaMap = new HashMap<>();
        for (Issue issue : allIssues) {
            iterateArticleMedia(issue, (int articleId, List<Media> allMedia) -> {
                addArticleMedia(groupedChecksums, checksumToMediaMap, issue, articleId, allMedia);
            });
        }

        SparseArray<List<IssueMedia>> returnMap = new SparseArray<>();
        for (int i = 0; i < groupedChecksums.size(); i++) {
            int articleId = groupedChecksums.keyAt(i);
            Set<String> checksums = groupedChecksums.get(articleId);
            List<IssueMedia> issueMedia = new ArrayList<>();
            for (String checksum : checksums) {
                issueMedia.add(checksumToMediaMap.get(checksum));
            }
            returnMap.put(articleId, issueMedia);
        }
        return returnMap;
    }

    /**
     * Makes one batch per spread that has at least one image, in spread order, issue by issue.
     * Each issue gets its own callback, so no batch spans two issues.
     */
    private List<List<IssueMedia>> collectReplicaMedia(List<Issue> allIssues) {
        List<List<IssueMedia>> batches = new ArrayList<>();
        for (Issue issue : allIssues) {
            iterateReplicaPages(issue, new ReplicaPageCallback() {
                private List<IssueMedia> batch = new ArrayList<>();

                @Override
                public void onNewSpread() {
                    if (!batch.isEmpty()) {
                        batch = new ArrayList<>();
                    }
                }

                @Override
                public void onMedia(ReplicaSpread replicaSpread, ReplicaPage replicaPage, Media image) {
                    batch.add(new IssueMedia(issue.getIdentifier(), image));
                }

                @Override
                public void onEndSpread() {
                    if (!batch.isEmpty()) {
                        batches.add(batch);
                        batch = new ArrayList<>();
                    }
                }
            });
        }
        return batches;
    }

    /**
     * Creates one download job per non-empty spread batch. Files are saved in the media directory
     * of the issue that owns the batch's first image.
     */
    private List<DownloadIssueMediaJob> createReplicaMediaJobs(IssueProgressRecord progressRecord, List<List<IssueMedia>> issueMedia) {
        List<DownloadIssueMediaJob> jobs = new ArrayList<>();
        for (List<IssueMedia> media : issueMedia) {
            if (media.isEmpty()) {
                continue;
            }
            IssueIdentifier issueIdentifier = media.get(0).issueId;
            DownloadIssueMediaJob downloadMediaJob = new DownloadIssueMediaJob(issueIdentifier.getTitleId(), 0, backgroundCall, media,
                    new DownloadIssueMediaJob.Adapter() {
                        @Override
                        public void onMediaCompleted(Media media, boolean success) {

                        }

                        @Override
                        public String getTargetPathForSavingFile() {
                            return StorageUtils.getMediaDir(issueIdentifier);
                        }

                        @Override
                        public void onMediaDownloaded(Media media) {
                            // Only successful downloads update progress and post the fetched
                            // event. The completion and job-finished hooks do nothing.
                            progressRecord.setMediaFetched(issueIdentifier, media.getId());
                            MediaFetchedEvent.post(media, false);
                        }

                        @Override
                        public void onJobFinished() {

                        }
                    }, false);
            jobs.add(downloadMediaJob);
        }
        return jobs;
    }

    /**
     * Posted to the main thread from run's finally block. It hides the start page's progress
     * dialog if that activity is current, then tells the callback.
     */
    private void notifyDownloaded() {
        Activity activity = SyneniaReaderApplication.getCurrentActivity();
        if (activity instanceof StartPageActivity) {
            ((StartPageActivity) activity).hideProgressDialog();
        }

        if (callback != null) {
            callback.onDownloaded();
        }
    }

    /**
     * Receives this job's notices. onIssueReady may come before media download starts, and
     * onDownloaded comes on the main thread after every run.
     */
    public interface Callback {
        void onIssueReady(@NonNull Issue issue);

        void onAccessDenied();

        void restart();

        void onDownloaded();

        void onFail();

        void hideProgressBar();
    }
}
