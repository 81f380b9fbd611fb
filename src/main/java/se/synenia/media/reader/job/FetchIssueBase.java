/*
 * Base for issue-fetching tasks that may only be built for the identifier IssueDownloadService
 * reports as currently being fetched. The constructor asks the subclass for its fail strategy,
 * creates a progress record and takes a snapshot of whether the issue is available offline.
 * Subclasses call checkAccessForIssue, which blocks on an access query and turns each kind of
 * error into an event, a fail-strategy call or a plain refusal. They report their result through
 * setSuccess and read the stop flag that stop sets through isStopped.
 */
package se.synenia.media.reader.job;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.event.ApiTokenNotValidEvent;
import se.synenia.media.reader.event.SubscriptionRequiredEvent;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.AccessResponse;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.thread.Task;
import se.synenia.media.reader.utils.FileUtility;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

public abstract class FetchIssueBase implements Task {

    final public static String TAG = FetchIssueBase.class.getSimpleName();
    
    private final IssueIdentifier issueIdentifier;
    private boolean stopped = false;
    private IssueManager issueManager = PrenlyIssueManager.getInstance();
    private boolean success = false;
    private final Runnable restart;
    private final FailStrategy failStrategy;
    private final IssueProgressRecord progressRecord;
    private final boolean availableOffline;

    public FetchIssueBase(IssueIdentifier identifier, Runnable restart) {
        // Compares references, so the exact identifier object held by IssueDownloadService must be
        // passed, not merely an equal one.
        if (IssueDownloadService.getFetchingIdentifier() != identifier) {
            throw new IllegalStateException("Only IssueDownloadService may create instances of FetchCompleteIssueJob");
        }
        issueIdentifier = identifier;
        this.restart = restart;
        // Called from the constructor before any subclass field is assigned, so an implementation
        // must not rely on its own fields at this point.
        failStrategy = createFailStrategy();
        progressRecord = new IssueProgressRecord(identifier);
        IssueInfo issueInfo = IssueInfoCache.get(identifier);
        // Fixed at construction; later changes to the cached info do not change the offline
        // fallback in checkAccessForIssue.
        availableOffline = issueInfo != null && issueInfo.isAvailableOffline();
    }

    public abstract FailStrategy createFailStrategy();

    public FailStrategy getFailStrategy() {
        return failStrategy;
    }

    /**
     * @return false if issue can't be fetched and a user must be notified.
     *         true indicates to continue fetching.
     */
    public boolean checkAccessForIssue() {
        // blockingGet holds the calling thread until the access stream yields its response.
        AccessResponse response = issueManager.hasAccessStream(issueIdentifier.getIssueId())
            .blockingGet();

        if (response.hasAccess()) {
            return true;
        }
        Throwable throwable = response.getError();
        // Reset so a task refused here is not reported as completed successfully.
        success = false; //until proven otherwise
        if (throwable instanceof HttpError.AccessDeniedError ||
                throwable instanceof HttpError.ValidationFailedError) {

            // Posted non-sticky, while the subscription and token events below are sticky, so only
            // those reach subscribers that register after posting.
            EventBus.getDefault().post(new AccessDeniedEvent(issueIdentifier, throwable.getMessage(), restart));
        } else if (throwable instanceof HttpError.AccessDeniedForUserError) {
            EventBus.getDefault().postSticky(new SubscriptionRequiredEvent(issueIdentifier, throwable.getMessage(), restart));
        } else if (throwable instanceof HttpError.InvalidAuthTokenError) {
            EventBus.getDefault().postSticky(new ApiTokenNotValidEvent(issueIdentifier, restart));
        } else if (throwable instanceof HttpError.BadCallError) {
            // A bad call stops the fetch without any event or fail-strategy call.
            return false;
        } else if (throwable instanceof HttpError.ServerUnreachableError) {
            Timber.d("");
            // When the server cannot be reached the fetch still continues if the issue is marked
            // offline or its issue.json is already in the issue directory.
            if (availableOffline || FileUtility.filesExist(StorageUtils.getIssueDir(issueIdentifier), "issue.json")) {
                return true;
            }
            // The same code that FetchIssueLazyJob's fail strategy turns into a no-internet event.
            failStrategy.invoke(31414);
        } else {
            Timber.d("");
            // Any other error, including a null one, since every instanceof check fails on null.
            failStrategy.invoke(-1);
        }
        return false;
    }

    @Override
    public boolean completedSuccessfully() {
        return success;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    public IssueProgressRecord getProgressRecord() {
        return progressRecord;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
