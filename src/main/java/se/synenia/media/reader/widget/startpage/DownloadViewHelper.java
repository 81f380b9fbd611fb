/*
 * Drives the download, spinner and delete controls of one start-page issue cell. The constructor
 * wires the click listeners, and updateViews binds the helper to an issue identifier and sets
 * visibility from IssueInfoCache and the issue manager. A download click starts downloadIssue with
 * a callback that re-reads the cache and posts a refresh through Dispatch.async.main. A delete
 * click only posts a StartPageAskRemoveIssueEvent. Every visibility decision ends in the
 * three-flag updateDownloadButton.
 */
package se.synenia.media.reader.widget.startpage;

import android.view.View;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.StartPageAskRemoveIssueEvent;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;

public class DownloadViewHelper {
    /**
     * Shared issue manager instance. It both starts downloads and answers isDownloadingIssue for
     * the visibility logic.
     */
    private IssueManager issueManager = PrenlyIssueManager.getInstance();

    // Download
    private View deleteIssueButton;
    private View downloadIssueSpinner;
    private View downloadIssueButton;
    private View cornerDownloadComponents;
    /**
     * When false, every control, including the corner container, stays hidden whatever the issue
     * state.
     */
    private boolean showDownloadButton;
    /**
     * Set only by updateViews, so both click handlers act on whichever identifier was bound last.
     */
    private IssueIdentifier issueIdentifier;

    public DownloadViewHelper(View              downloadIssueButton, View deleteIssueButton, View downloadIssueSpinner,
                              View cornerDownloadComponents, boolean showDownloadButton) {
        this.downloadIssueButton = downloadIssueButton;
        this.deleteIssueButton = deleteIssueButton;
        this.downloadIssueSpinner = downloadIssueSpinner;
        this.showDownloadButton = showDownloadButton;

        this.cornerDownloadComponents = cornerDownloadComponents;
        // Listeners are attached once here; rebinding to another issue through updateViews reuses
        // them.
        setupDownloadComponents();
    }

    private void downloadIssue(IssueIdentifier issueIdentifier) {
        final IssueIdentifier identifier = issueIdentifier;
        IssueInfo issue = IssueInfoCache.get(identifier);

        // An issue not in the cache is neither downloaded nor redrawn.
        if (issue == null) {
            return;
        }

        // The callbacks use the identifier captured here, not the field. They therefore refresh
        // from this issue's cache entry even if updateViews has bound another issue in the
        // meantime.
        issueManager.downloadIssue(identifier, new IssueManager.DownloadIssueCallback() {
            @Override
            public void onAccessDenied() {
            }

            @Override
            public void onDownloadProgress(int progress) {
            }

            @Override
            public void onDownloadStarted() {
                IssueInfo info = IssueInfoCache.get(identifier);
                if (info != null) {
                    Dispatch.async.main(() -> refreshOnDownloadStarted(info));
                }
            }

            @Override
            public void onDownloaded(IssueIdentifier[] issues) {
                IssueInfo info = IssueInfoCache.get(identifier);
                if (info != null) {
                    Dispatch.async.main(() -> refreshOnDownloaded(info));
                }
            }

            @Override
            public void onFail(Throwable error) {
                // A failure needs no cache lookup: the cell returns to the download button, or
                // stays hidden when showDownloadButton is false.
                Dispatch.async.main(() -> refreshOnFail());
            }

            private void refreshOnDownloadStarted(IssueInfo issue) {
                updateDownloadButton(issue);
            }

            private void refreshOnDownloaded(IssueInfo issue) {
                updateDownloadButton(issue);
            }

            private void refreshOnFail() {
                updateDownloadButton(!showDownloadButton, false, false);
            }
        });

        // Redraws at once from the manager's current state, before any callback arrives.
        updateDownloadButton(issue);
    }

    private void onDeleteClick(View view) {
        IssueInfo issue = IssueInfoCache.get(issueIdentifier);
        if (issue != null) {
            // Removal is not done here; the event leaves the decision to its subscribers.
            EventBus.getDefault().post(new StartPageAskRemoveIssueEvent(issue));
        }
    }

    private void onDownloadClick(View view) {
        downloadIssue(issueIdentifier);
    }

    private void setupDownloadComponents() {
        deleteIssueButton.setOnClickListener(this::onDeleteClick);
        downloadIssueButton.setOnClickListener(this::onDownloadClick);
    }

    public void updateViews(IssueIdentifier issueIdentifier) {
        this.issueIdentifier = issueIdentifier;
        IssueInfo issue = IssueInfoCache.get(issueIdentifier);
        updateDownloadButton(issue);
    }

    /**
     * The cell is hidden when the helper was built without a button or the issue is not cached.
     * The manager is asked about downloading only for a cached issue.
     */
    private void updateDownloadButton(IssueInfo issue) {
        boolean availableOffline = issue != null && issue.isAvailableOffline();

        boolean downloading = false;
        if (issue != null) {
            downloading = issueManager.isDownloadingIssue(issue);
        }

        updateDownloadButton(!showDownloadButton || issue == null, availableOffline, downloading);
    }

    private void updateDownloadButton(boolean hideButton, boolean availableOffline, boolean downloading) {
        if (hideButton) {
            downloadIssueSpinner.setVisibility(View.GONE);
            downloadIssueButton.setVisibility(View.GONE);
            deleteIssueButton.setVisibility(View.GONE);
            // The corner container is hidden together with the buttons, so nothing of the download
            // area remains.
            cornerDownloadComponents.setVisibility(View.GONE);
        } else {
            cornerDownloadComponents.setVisibility(View.VISIBLE);
            // Offline availability takes priority over downloading: an issue that is both offline
            // and downloading shows the delete button, not the spinner.
            if (availableOffline) {
                downloadIssueSpinner.setVisibility(View.GONE);
                downloadIssueButton.setVisibility(View.GONE);
                deleteIssueButton.setVisibility(View.VISIBLE);
            } else if (downloading) {
                downloadIssueSpinner.setVisibility(View.VISIBLE);
                downloadIssueButton.setVisibility(View.GONE);
                deleteIssueButton.setVisibility(View.GONE);
            } else {
                downloadIssueSpinner.setVisibility(View.GONE);
                downloadIssueButton.setVisibility(View.VISIBLE);
                deleteIssueButton.setVisibility(View.GONE);
            }
        }
    }
}
