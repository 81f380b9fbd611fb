/*
 * Starts, tracks and reports issue opens, issue fetches, bundle downloads and replica page media
 * downloads. Callers get an IssueSpecifier from forIssue, refine it, and turn it into an
 * IssueFetcher with with(...). That fetcher calls startIssueFetch or startIssueBundleDownload,
 * which build a job, post it, and adapt the job's callbacks to the caller's Callback. Static state
 * shared by every caller is the in-progress download list, the set of issues being opened, and
 * jobMap; the first two are published through BehaviorSubjects. A second complete fetch of an
 * identifier is refused until removeJob has been called with the job registered for it.
 */
package se.synenia.media.reader.service.issuedownloadservice;

import android.os.AsyncTask;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMedia;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.event.OpenIssueEvent;
import se.synenia.media.reader.job.DownloadIssueBundleJob;
import se.synenia.media.reader.job.DownloadIssueMediaJob;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.job.FetchIssueLazyJob;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;

import io.reactivex.rxjava3.core.Observable;
import timber.log.Timber;
import unnamed.JsonMapper;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * Every member is static, so the synchronized static methods all share one lock, the class object.
 * That lock guards jobMap, fetchingIdentifier and the download list.
 */
public class IssueDownloadService {

    /**
     * This is a mutable list that may hold duplicates. A single remove call drops only one
     * occurrence. It is changed only while holding the class lock.
     */
    private static final List<IssueIdentifier> issueDownloadsInProgress = new ArrayList<>();
    /**
     * Starts with an empty list, and after every add or remove it receives a fresh copy of
     * issueDownloadsInProgress. Subscribers therefore get the current snapshot at once, and later
     * changes to the live list do not alter a list that was already emitted. The raw type carries
     * List<IssueIdentifier> values.
     */
    private static final BehaviorSubject issueDownloadsInProgressSubject = BehaviorSubject.createDefault(Collections.emptyList());
    /**
     * Starts with an empty HashSet, and each register or unregister emits a new Set<OpeningIssue>
     * built from a copy of the previous value. The cast in the register and unregister methods
     * depends on this.
     */
    private static final BehaviorSubject issueOpenInProgressSubject = BehaviorSubject.createDefault(new HashSet<>());
    /**
     * Set only while a synchronized fetch or download method holds the class lock, and reset to
     * null before that method returns. The getter takes the same lock, so another thread always
     * reads null. Only code running on the same thread inside those methods can see the
     * identifier.
     */
    private static IssueIdentifier fetchingIdentifier = null;
    /**
     * Holds at most one FetchCompleteIssueJob per identifier. A new registration replaces the old
     * one, and an entry stays until removeJob is called; cancelJob does not remove it.
     */
    private static final Map<IssueIdentifier, FetchCompleteIssueJob> jobMap = new HashMap<>();

    /**
     * hide() wraps the subject so subscribers can read emissions but cannot push values. The
     * wrapped subject emits Set<OpeningIssue> values.
     */
    public static Observable<Set<OpeningIssue>> issueOpenInProgressFlow =
        issueOpenInProgressSubject.hide();

    /**
     * Returns the live list, not a copy, and reads it without the lock. Changes a caller makes to
     * it bypass issueDownloadsInProgressSubject, so subscribers would not see them.
     */
    public static List<IssueIdentifier> getIssueDownloadsInProgress() {
        return issueDownloadsInProgress;
    }

    public static BehaviorSubject getIssueDownloadsInProgressSubject() {
        return issueDownloadsInProgressSubject;
    }

    public static BehaviorSubject getIssueOpenInProgressSubject() {
        return issueOpenInProgressSubject;
    }

    /**
     * Receives results of both fetches and bundle downloads. Fetch results arrive through
     * onIssueReady, and bundle results arrive through onDownloaded, which can cover several
     * identifiers.
     */
    public interface Callback {
        void onAccessDenied();
        void onFail(Throwable throwable);
        void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int issuePartId, int articleId, int spreadId);
        @Deprecated
        void onDownloadStarted();
        @Deprecated
        void onDownloadProgress(long done, long total);
        @Deprecated
        void onDownloaded(IssueIdentifier[] issueIdentifiers);
        void hideProgressBar();
    }

    public interface MediaDownloadedListener {
        void onMediaDownloaded(Media media);
    }

    public interface IssueReadyListener {
        void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int issuePartId, int articleId, int spreadId);
    }

    /**
     * Supplies empty onDownloaded and onFail, so fetch-only callers need not implement them.
     */
    public static abstract class BasicCallback implements Callback {
        public void onDownloaded(IssueIdentifier[] issueIdentifiers) {}
        public void onFail(Throwable throwable) {}
    }

    /**
     * Supplies an empty onIssueReady for callers that only download bundles.
     */
    public static abstract class DownloadCallback implements Callback {
        public void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int issuePartId, int articleId, int spreadId) {}
    }

    /**
     * Built only by IssueSpecifier.with. open also records the opening in
     * issueOpenInProgressSubject and posts an open event; fetch does neither.
     */
    public interface IssueFetcher {
        void automaticDownload();
        void manualDownload();
        void open();
        void fetch();
    }

    /**
     * Passes its arguments straight to the synchronized fetchIssue in the same order. issuePartId
     * arrives there as articlePartIndex, and lowPriority arrives as auto.
     */
    public static void startIssueFetch(IssueIdentifier contextIssueIdentifier,
                                       IssueIdentifier issueIdentifier,
                                       int issuePartId,
                                       int articleId,
                                       int spreadId,
                                       int pageNr,
                                       boolean loadMedia,
                                       boolean lowPriority,
                                       Callback callback) {
        fetchIssue(contextIssueIdentifier,
            issueIdentifier,
            issuePartId,
            articleId,
            spreadId,
            pageNr,
            loadMedia,
            lowPriority,
            callback);
    }

    /**
     * auto is true for automaticDownload and false for manualDownload. The flag is only handed on
     * to DownloadIssueBundleJob.
     */
    public static void startIssueBundleDownload(IssueIdentifier issueIdentifier, boolean auto, Callback callback) {
        downloadIssueBundle(issueIdentifier, auto, callback);
    }

    /**
     * A mutable builder that collects the issue, part, article and page to open before a fetch
     * starts. Its private fields are exposed to other code through the static getters below.
     */
    public static class IssueSpecifier {

        private final IssueIdentifier contextIssueIdentifier;
        private final IssueIdentifier issueIdentifier;
        private final int partId;
        /**
         * -1 means unset. registerOpening and unregisterOpening treat any value of 0 or less as
         * unset.
         */
        private int articleId = -1;
        private int pageNr = -1;
        private int spreadId = -1;
        private ReplicaSearchBoxes searchBoxes = null;

        private IssueSpecifier(IssueIdentifier issueIdentifier) {
            this(null, issueIdentifier, -1);
        }

        private IssueSpecifier(IssueIdentifier issueIdentifier, int partId) {
            this(null, issueIdentifier, partId);
        }

        private IssueSpecifier(IssueIdentifier contextIssueIdentifier, IssueIdentifier issueIdentifier) {
            this(contextIssueIdentifier, issueIdentifier, -1);
        }

        /**
         * A null context identifier falls back to the issue itself. For example, forIssue(x)
         * yields context x, issue x and partId -1.
         */
        private IssueSpecifier(IssueIdentifier contextIssueIdentifier,
                               IssueIdentifier issueIdentifier,
                               int partId) {
            if (contextIssueIdentifier == null) {
                contextIssueIdentifier = issueIdentifier;
            }
            this.contextIssueIdentifier = contextIssueIdentifier;
            this.issueIdentifier = issueIdentifier;
            this.partId = partId;
        }

        /**
         * Returns this so calls can be chained. The value is read when a fetch starts and again
         * when the opening is unregistered.
         */
        public IssueSpecifier setArticleId(int articleId) {
            this.articleId = articleId;
            return this;
        }

        public IssueSpecifier setPage(int spreadId, int pageNr) {
            return setPage(spreadId, pageNr, null);
        }

        /**
         * Boxes may be null, as the two-argument overload passes. They are used only by
         * IssueSpecifier.open, when it posts the open-page event.
         */
        public IssueSpecifier setPage(int spreadId, int pageNr, ReplicaSearchBoxes boxes) {
            this.spreadId = spreadId;
            this.pageNr = pageNr;
            this.searchBoxes = boxes;
            return this;
        }

        /**
         * The returned fetcher captures this specifier rather than copies of its values. Setter
         * calls made after with(...) therefore change what a later open or fetch uses.
         */
        public IssueFetcher with(Callback callback) {
            return new IssueFetcher() {
                @Override
                public void automaticDownload() { startIssueBundleDownload(issueIdentifier, true, callback); }
                @Override
                public void manualDownload() { startIssueBundleDownload(issueIdentifier, false, callback); }
                @Override
                public void open() {
                    // The opening is registered before the fetch starts because fetchIssue can
                    // call onFail synchronously when a job is already registered. The unregister
                    // in the wrapper then has an entry to remove.
                    IssueSpecifier.registerOpeningOf(IssueSpecifier.this);
                    startIssueFetch(contextIssueIdentifier,
                        issueIdentifier,
                        partId,
                        articleId,
                        spreadId,
                        pageNr,
                        false,
                        false,
                        new OpenEventCallbackWrapper(callback) {
                            // Each override forwards through the wrapper first and then drops the
                            // opening entry. The entry is removed by recomputing its key from this
                            // specifier's current articleId and pageNr. Changing those values
                            // while an open is pending makes the removal miss.
                            @Override
                            public void onAccessDenied() {
                                super.onAccessDenied();
                                IssueSpecifier.unregisterOpeningOf(IssueSpecifier.this);
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                                super.onFail(throwable);
                                IssueSpecifier.unregisterOpeningOf(IssueSpecifier.this);
                            }

                            @Override
                            public void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int issuePartId, int articleId, int spreadId) {
                                super.onIssueReady(contextIssueIdentifier, issue, issuePartId, articleId, spreadId);
                                IssueSpecifier.unregisterOpeningOf(IssueSpecifier.this);
                            }
                        });
                }
                // Unlike open, this leaves issueOpenInProgressSubject untouched and posts no
                // OpenIssueEvent. The caller's callback is used as given.
                @Override
                public void fetch() {
                    startIssueFetch(contextIssueIdentifier,
                        issueIdentifier,
                        partId,
                        articleId,
                        spreadId,
                        pageNr,
                        false,
                        false,
                        callback);
                }
            };
        }

        /**
         * Adapts a listener that only cares about readiness into a full Callback, ignoring every
         * other notification.
         */
        public IssueFetcher with(IssueReadyListener listener) {
            return with(new Callback() {
                @Override public void onAccessDenied() {}
                @Override public void onFail(Throwable throwable) {}
                @Override public void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int issuePartId, int articleId, int spreadId) {
                    listener.onIssueReady(contextIssueIdentifier, issue, issuePartId, articleId, spreadId);
                }
                @Override public void onDownloadStarted() {}
                @Override public void onDownloadProgress(long done, long total) {}
                @Override public void onDownloaded(IssueIdentifier[] issueIdentifiers) {}
                @Override public void hideProgressBar() {}
            });
        }

        /**
         * These static getters read a specifier's private fields from outside the class. For
         * example, getArticleId returns -1 when setArticleId was never called.
         */
        public static IssueIdentifier getContextIssueIdentifier(IssueSpecifier specifier) {
            return specifier.contextIssueIdentifier;
        }

        public static IssueIdentifier getIssueIdentifier(IssueSpecifier specifier) {
            return specifier.issueIdentifier;
        }

        public static int getPartId(IssueSpecifier specifier) {
            return specifier.partId;
        }

        public static int getArticleId(IssueSpecifier specifier) {
            return specifier.articleId;
        }

        public static int getSpreadId(IssueSpecifier specifier) {
            return specifier.spreadId;
        }

        public static int getPageNr(IssueSpecifier specifier) {
            return specifier.pageNr;
        }

        public static ReplicaSearchBoxes getSearchBoxes(IssueSpecifier specifier) {
            return specifier.searchBoxes;
        }

        /**
         * Delegates to the private registerOpening, so the same key rules apply: article first,
         * then page, then the whole issue.
         */
        public static void registerOpeningOf(IssueSpecifier specifier) {
            specifier.registerOpening();
        }

        public static void unregisterOpeningOf(IssueSpecifier specifier) {
            specifier.unregisterOpening();
        }

        /**
         * Forwards each notification to the wrapped callback except onDownloadStarted and
         * onDownloadProgress, which it drops.
         */
        public static class OpenEventCallbackWrapper implements Callback {

            private Callback callback;

            public OpenEventCallbackWrapper(Callback callback) {
                this.callback = callback;
            }

            @Override public void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue,
                                               int partId, int articleId, int spreadId) {
                callback.onIssueReady(contextIssueIdentifier, issue, partId, articleId, spreadId);
                // The event is posted after the wrapped callback has run, carrying the same
                // context, issue, part and article.
                OpenIssueEvent.post(contextIssueIdentifier, issue, partId, articleId);
            }
            @Override public void onDownloadStarted() {}
            @Override public void onDownloadProgress(long done, long total) {}
            @Override public void onDownloaded(IssueIdentifier[] issueIdentifiers) { callback.onDownloaded(issueIdentifiers); }
            @Override public void onFail(Throwable throwable) { callback.onFail(throwable); }
            @Override public void onAccessDenied() { callback.onAccessDenied(); }
            @Override public void hideProgressBar() { callback.hideProgressBar(); }
        }

        /**
         * Picks the most specific key that is set. For example, articleId 12 with pageNr 3
         * registers an article entry, and articleId -1 with pageNr 3 registers a page entry. With
         * both unset, the whole issue is registered.
         */
        private void registerOpening() {
            if (articleId > 0) {
                registerOpeningArticle(issueIdentifier, articleId);
            } else if (pageNr > 0) {
                registerOpeningPage(issueIdentifier, pageNr);
            } else {
                registerOpeningIssue(issueIdentifier);
            }
        }

        /**
         * Uses the same branch order as registerOpening, so while articleId and pageNr are
         * unchanged it removes the key that was added.
         */
        private void unregisterOpening() {
            if (articleId > 0) {
                unregisterOpeningArticle(issueIdentifier, articleId);
            } else if (pageNr > 0) {
                unregisterOpeningPage(issueIdentifier, pageNr);
            } else {
                unregisterOpeningIssue(issueIdentifier);
            }
        }

        /**
         * Builds a new set from a copy of the current value and emits it, so sets already sent to
         * subscribers are never modified. Adding an entry that is already present leaves the set
         * as it was, but a new emission still occurs.
         */
        private void registerOpeningIssue(IssueIdentifier issueIdentifier) {
            Set<OpeningIssue> openingIssues = new HashSet<>((Collection<OpeningIssue>) getIssueOpenInProgressSubject().getValue());
            openingIssues.add(OpeningIssue.Companion.issue(issueIdentifier));
            getIssueOpenInProgressSubject().onNext(openingIssues);
        }
        private void registerOpeningArticle(IssueIdentifier issueIdentifier, int partIndex) {
            Set<OpeningIssue> openingIssues = new HashSet<>((Collection<OpeningIssue>) getIssueOpenInProgressSubject().getValue());
            openingIssues.add(OpeningIssue.Companion.article(issueIdentifier, partIndex));
            getIssueOpenInProgressSubject().onNext(openingIssues);
        }
        private void registerOpeningPage(IssueIdentifier issueIdentifier, int pageNr) {
            Set<OpeningIssue> openingIssues = new HashSet<>((Collection<OpeningIssue>) getIssueOpenInProgressSubject().getValue());
            openingIssues.add(OpeningIssue.Companion.page(issueIdentifier, pageNr));
            getIssueOpenInProgressSubject().onNext(openingIssues);
        }

        /**
         * Removal only works if OpeningIssue.Companion returns a value equal to the one added for
         * the same arguments. Removing an absent entry still emits an unchanged copy.
         */
        private void unregisterOpeningIssue(IssueIdentifier issueIdentifier) {
            Set<OpeningIssue> openingIssues = new HashSet<>((Collection<OpeningIssue>) getIssueOpenInProgressSubject().getValue());
            openingIssues.remove(OpeningIssue.Companion.issue(issueIdentifier));
            getIssueOpenInProgressSubject().onNext(openingIssues);
        }
        private void unregisterOpeningArticle(IssueIdentifier issueIdentifier, int partIndex) {
            Set<OpeningIssue> openingIssues = new HashSet<>((Collection<OpeningIssue>) getIssueOpenInProgressSubject().getValue());
            openingIssues.remove(OpeningIssue.Companion.article(issueIdentifier, partIndex));
            getIssueOpenInProgressSubject().onNext(openingIssues);
        }
        private void unregisterOpeningPage(IssueIdentifier issueIdentifier, int pageNr) {
            Set<OpeningIssue> openingIssues = new HashSet<>((Collection<OpeningIssue>) getIssueOpenInProgressSubject().getValue());
            openingIssues.remove(OpeningIssue.Companion.page(issueIdentifier, pageNr));
            getIssueOpenInProgressSubject().onNext(openingIssues);
        }

        /**
         * Registers the opening and fetches with its own callback, which posts an open-page event
         * carrying the search boxes. The entry is cleared on onFail, onIssueReady or
         * hideProgressBar, but not on onAccessDenied.
         */
        public void open() {
            registerOpening();
            startIssueFetch(contextIssueIdentifier, issueIdentifier, partId, articleId, spreadId, pageNr, false, false, new Callback() {
                @Override public void onAccessDenied() {}
                @Override public void onFail(Throwable throwable) { unregisterOpening(); }
                @Override public void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int issuePartId, int articleId, int spreadId) {
                    unregisterOpening();
                    // Unregistering happens before the event is posted, so the opening set no
                    // longer holds this entry when the event goes out.
                    OpenIssueEvent.postOpenPage(contextIssueIdentifier, issue, issuePartId, articleId, spreadId, getSearchBoxes(IssueSpecifier.this));
                }
                @Override public void onDownloadStarted() {}
                @Override public void onDownloadProgress(long done, long total) {}
                @Override public void onDownloaded(IssueIdentifier[] issueIdentifiers) {}
                @Override public void hideProgressBar() { unregisterOpening(); }
            });
        }
    }

    /**
     * The overloads map onto the private constructors. Any omitted context becomes the issue
     * itself, and an omitted part becomes -1.
     */
    public static IssueSpecifier forIssue(IssueIdentifier issueIdentifier) {
        return new IssueSpecifier(issueIdentifier);
    }

    public static IssueSpecifier forIssue(IssueIdentifier contextIssueIdentifier, IssueIdentifier issueIdentifier) {
        return new IssueSpecifier(contextIssueIdentifier, issueIdentifier);
    }

    public static IssueSpecifier forIssue(IssueIdentifier issueIdentifier, int partId) {
        return new IssueSpecifier(issueIdentifier, partId);
    }

    public static IssueSpecifier forIssue(IssueIdentifier contextIssueIdentifier, IssueIdentifier issueIdentifier, int partId) {
        return new IssueSpecifier(contextIssueIdentifier, issueIdentifier, partId);
    }

    /**
     * Stops the registered job but leaves it in jobMap. Until removeJob is called, getRecord can
     * still return its record, and fetchIssue keeps refusing this identifier.
     */
    public static synchronized void cancelJob(IssueIdentifier identifier) {
        FetchCompleteIssueJob task = jobMap.get(identifier);
        if (task != null)
            task.stop();
    }

    /**
     * Checks the live list without taking the class lock. Duplicate entries count as one match.
     */
    public static Boolean isDownloadingIssue(IssueIdentifier issueIdentifier) {
        return issueDownloadsInProgress.contains(issueIdentifier);
    }

    public static Boolean isDownloadingIssue(IssueInfo issue) {
        return isDownloadingIssue(issue.getIdentifier());
    }

    /**
     * Holds the class lock for the whole setup, so fetchingIdentifier and the list addition cannot
     * interleave with another fetch or download. The job itself runs after posting, outside this
     * lock.
     */
    private static synchronized void downloadIssueBundle(IssueIdentifier issueIdentifier, boolean auto, Callback callback) {
        fetchingIdentifier = issueIdentifier;

        // The identifier is added to the in-progress list before the job is posted, so the
        // terminal callbacks always find it to remove.
        notifyJobWasScheduledForExecution(issueIdentifier, callback);

        // Each job callback is forwarded to the caller. Only onFail, onDownloaded and restart also
        // update the in-progress list.
        ApiRequestHandler.postRequest(new DownloadIssueBundleJob(issueIdentifier, auto, new DownloadIssueBundleJob.Callback() {
            @Override
            public void onAccessDenied() {
                callback.onAccessDenied();
            }
            // The entry is removed before the caller hears of the failure, so a caller that checks
            // isDownloadingIssue in onFail already sees false.
            @Override
            public void onFail(Throwable throwable) {
                removeDownloadInProgress(issueIdentifier);
                callback.onFail(throwable);
            }
            @Override
            public void onDownloadStarted() {
                callback.onDownloadStarted();
            }
            @Override
            public void onDownloadProgress(long done, long total) {
                callback.onDownloadProgress(done, total);
            }
            @Override
            public void onDownloaded(IssueIdentifier[] issueIdentifiers) {
                for (IssueIdentifier identifier : issueIdentifiers) {
                    removeDownloadInProgress(identifier);
                }

                callback.onDownloaded(issueIdentifiers);
            }
            @Override
            public void hideProgressBar() {
                callback.hideProgressBar();
            }
            @Override
            public void restart() {
                // On restart the whole download is reposted through the public entry point. This
                // sets fetchingIdentifier again and adds the identifier to the in-progress list
                // again, so the earlier entry is removed first. List.add does not deduplicate.
                removeDownloadInProgress(issueIdentifier);
                startIssueBundleDownload(issueIdentifier, auto, callback);
            }
        }));

        // Reset before the lock is released. fetchingIdentifier is non-null only while the job is
        // being built and posted.
        fetchingIdentifier = null;
    }

    /**
     * Returns quietly when the issue has no identifier or the page has no image media. The single
     * media item runs through AsyncTask.execute rather than the repository queue that
     * downloadReplicaSpread uses.
     */
    public static void downloadReplicaPage(Issue issue, ReplicaPage page, boolean auto, MediaDownloadedListener listener) {
        IssueIdentifier issueIdentifier = issue.getIdentifier();
        if (issueIdentifier == null) return;
        if (page == null) return;

        Media media = page.getImageMedia();
        if (media == null) return;

        // Wraps the one page media as the collection DownloadIssueMediaJob expects, tied to this
        // issue's identifier.
        Collection<IssueMedia> collection = DownloadIssueMediaJob.singleton(issueIdentifier, media);

        AsyncTask.execute(new DownloadIssueMediaJob(issueIdentifier.getTitleId(), 0, auto, collection, new DownloadIssueMediaJob.Adapter() {
            @Override
            public String getTargetPathForSavingFile() { return StorageUtils.getMediaDir(issueIdentifier); }
            @Override
            public void onMediaCompleted(Media media, boolean auto) {}
            @Override
            public void onMediaDownloaded(Media media) {
                // Reads the page's media again and copies the downloaded type onto it only when
                // the ids match. The listener receives the page's own media object, which can be
                // null if the page no longer has image media.
                Media pageMedia = page.getImageMedia();
                if (pageMedia != null && pageMedia.getId().equals(media.getId())) {
                    pageMedia.setType(media.getType());
                }
                listener.onMediaDownloaded(pageMedia);
            }
            @Override
            public void onJobFinished() {
                // Serialises the whole issue, including any media types updated above, and saves
                // it under its identifier. If Jackson fails, the error is logged and null is
                // passed to saveIssueToDisk.
                String issueJson;
                try {
                    issueJson = JsonMapper.mapper().writeValueAsString(issue);
                } catch (JsonProcessingException e) {
                    Timber.e("");
                    issueJson = null;
                }
                StorageUtils.saveIssueToDisk(issueIdentifier, issueJson);
            }
        }, false));
    }

    /**
     * Collects the image media of every page in the spread and skips pages without one. The job
     * runs even if the list ends up empty.
     */
    public static void downloadReplicaSpread(Issue issue, ReplicaSpread spread, boolean auto, MediaDownloadedListener listener) {
        IssueIdentifier issueIdentifier = issue.getIdentifier();
        if (issueIdentifier == null) return;
        if (spread == null) return;

        ArrayList<IssueMedia> issueMediaList = new ArrayList<>();
        // For example, a spread of two pages where only the first has image media produces a
        // one-item list.
        for (ReplicaPage p : spread.getPages()) {
            Media media = p.getImageMedia();
            if (media != null) {
                issueMediaList.add(new IssueMedia(issueIdentifier, media));
            }
        }

        DownloadIssueMediaJob job = new DownloadIssueMediaJob(issueIdentifier.getTitleId(), 0, auto, issueMediaList, new DownloadIssueMediaJob.Adapter() {
            @Override
            public String getTargetPathForSavingFile() { return StorageUtils.getMediaDir(issueIdentifier); }
            @Override
            public void onMediaCompleted(Media media, boolean auto) {}
            @Override
            public void onMediaDownloaded(Media media) {
                // A downloaded media item can match several pages by id, and every match gets the
                // new type. The listener receives the downloaded media, not the page's copy.
                for (ReplicaPage p : spread.getPages()) {
                    Media pageMedia = p.getImageMedia();
                    if (pageMedia != null && pageMedia.getId().equals(media.getId())) {
                        pageMedia.setType(media.getType());
                    }
                }
                listener.onMediaDownloaded(media);
            }
            @Override
            public void onJobFinished() {
                String issueJson;
                try {
                    issueJson = JsonMapper.mapper().writeValueAsString(issue);
                } catch (JsonProcessingException e) {
                    Timber.e("");
                    issueJson = null;
                }
                StorageUtils.saveIssueToDisk(issueIdentifier, issueJson);
            }
        }, false);
        // Posted as an immediate request to the repository, unlike downloadReplicaPage, which uses
        // AsyncTask.
        RepositoryFactory.INSTANCE.obtainRepo().postImmediateRequest(job);
    }

    private static synchronized void fetchIssue(
        IssueIdentifier contextIssueIdentifier,
        IssueIdentifier issueIdentifier,
        int articlePartIndex,
        int articleId,
        int spreadId,
        int pageNr,
        boolean fetchMedia,
        boolean auto, Callback callback
    ) {
        // A fetch is skipped while a FetchCompleteIssueJob for this identifier is registered in
        // jobMap and reports a progress record. The job stays registered until removeJob is called
        // with it, so a second open of the same issue before then returns here. In that case the
        // new callback is told that its fetch failed, so it can end the attempt.
        IssueProgressRecord record = getRecord(issueIdentifier);
        if (record != null) {
            callback.onFail(new Throwable());
            return;
        }

        // Set and cleared under the class lock around building, registering and posting the job.
        fetchingIdentifier = issueIdentifier;

        // Each job callback is adapted to the Callback. onFail receives a fresh Throwable that
        // carries no cause from the job.
        FetchCompleteIssueJob job = new FetchCompleteIssueJob(issueIdentifier, auto, fetchMedia, new FetchCompleteIssueJob.Callback() {
            @Override
            public void onFail() {
                callback.onFail(new Throwable());
            }
            @Override
            public void onAccessDenied() {
                callback.onAccessDenied();
            }
            @Override
            public void onIssueReady(Issue issue) {
                callback.onIssueReady(contextIssueIdentifier, issue, articlePartIndex, articleId, pageNr);
            }
            @Override
            public void onDownloaded() {
                callback.onDownloaded(new IssueIdentifier[] { issueIdentifier });
            }
            @Override
            public void hideProgressBar() {
                callback.hideProgressBar();
            }
            // Goes back through startIssueFetch with the original arguments. It is therefore
            // subject to the jobMap check again, and fails at once while a job with a progress
            // record is still registered for this identifier.
            @Override
            public void restart() {
                startIssueFetch(contextIssueIdentifier,
                    issueIdentifier,
                    articlePartIndex,
                    articleId,
                    spreadId,
                    pageNr,
                    fetchMedia,
                    auto,
                    callback);
            }
        });

        // The job is registered before it is posted, so getRecord, cancelJob and the prioritize
        // methods can reach it as soon as it can run.
        registerJob(job);
        RepositoryFactory.INSTANCE.obtainRepo().postImmediateRequest(job);

        fetchingIdentifier = null;
    }

    /**
     * Returns without notice when a complete fetch with a progress record is registered. The lazy
     * job is never put in jobMap, so it does not block later fetches of either kind.
     */
    public static synchronized void fetchIssueLazily(IssueIdentifier issueIdentifier, FetchIssueLazyJob.Callback callback) {
        IssueProgressRecord record = getRecord(issueIdentifier);
        if (record != null) return;

        fetchingIdentifier = issueIdentifier;

        FetchIssueLazyJob job = new FetchIssueLazyJob(issueIdentifier, callback);
        RepositoryFactory.INSTANCE.obtainRepo().postImmediateRequest(job);

        fetchingIdentifier = null;
    }

    /**
     * Takes the class lock, so this returns a non-null value only when the lock holder re-enters
     * it on its own thread during a fetch or download.
     */
    public static synchronized IssueIdentifier getFetchingIdentifier() {
        return fetchingIdentifier;
    }

    /**
     * Returns null when no job is registered, and also when the registered job reports a null
     * record. Callers treat only a non-null record as a fetch in progress.
     */
    public static synchronized IssueProgressRecord getRecord(IssueIdentifier identifier) {
        FetchCompleteIssueJob task = jobMap.get(identifier);
        if (task != null) {
            return task.getProgressRecord();
        }
        return null;
    }

    /**
     * Not synchronized itself; its only caller, downloadIssueBundle, already holds the class lock.
     * The copy is emitted after the add, so subscribers see the new entry.
     */
    private static void notifyJobWasScheduledForExecution(IssueIdentifier issueIdentifier, Callback callback) {
        issueDownloadsInProgress.add(issueIdentifier);
        issueDownloadsInProgressSubject.onNext(new ArrayList<>(issueDownloadsInProgress));
    }

    /**
     * Removes a single occurrence. If a restart has added the same identifier twice, one removal
     * leaves it listed.
     */
    private static synchronized void removeDownloadInProgress(IssueIdentifier issueIdentifier) {
        issueDownloadsInProgress.remove(issueIdentifier);
        issueDownloadsInProgressSubject.onNext(new ArrayList<>(issueDownloadsInProgress));
    }

    /**
     * Does nothing unless a complete fetch job is registered for the identifier. The same holds
     * for the two prioritize methods that follow.
     */
    public static synchronized void prioritizeIssueMedia(IssueIdentifier issueIdentifier, Collection<String> mediaIds) {
        FetchCompleteIssueJob job = jobMap.get(issueIdentifier);
        if (job == null) return;
        job.prioritizeMediaJobs(mediaIds);
    }

    public static synchronized void prioritizeReplicaSpread(IssueIdentifier issueIdentifier, int spreadNr) {
        FetchCompleteIssueJob job = jobMap.get(issueIdentifier);
        if (job == null) return;
        job.prioritizeReplicaSpread(spreadNr);
    }

    public static synchronized void prioritizeParts(IssueIdentifier issueIdentifier, Collection<Integer> partIds) {
        FetchCompleteIssueJob job = jobMap.get(issueIdentifier);
        if (job == null) return;
        job.prioritizeArticleJobs(partIds);
    }

    /**
     * Keyed by the job's own identifier. A second registration for the same identifier replaces
     * the first job without stopping it.
     */
    private static synchronized void registerJob(FetchCompleteIssueJob task) {
        jobMap.put(task.getIssueIdentifier(), task);
    }

    /**
     * Removes by identifier, not by instance. Calling it with an older job also removes a newer
     * job that has since been registered for the same identifier.
     */
    public static synchronized void removeJob(FetchCompleteIssueJob task) {
        jobMap.remove(task.getIssueIdentifier());
    }
}
