/*
 * Defers one download notification for an issue until the runnable is executed, for example when
 * it is posted to another thread. The kind code fixed at construction chooses between the
 * "started" and "downloaded" listener callbacks.
 */
package se.synenia.media.reader.widget.startpage;

import se.synenia.domain.model.IssueInfo;

public final class DownloadIssueRunnable implements Runnable {

    public final int kind;

    public final DownloadViewHelper.DownloadListener listener;

    public final IssueInfo issueInfo;

    public DownloadIssueRunnable(DownloadViewHelper.DownloadListener listener, IssueInfo issueInfo, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.issueInfo = issueInfo;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Zero reports that the download has started; every other value, not only 1, reports it as
        // downloaded.
        if (kind != 0) {
            DownloadViewHelper.DownloadListener.invokeDownloaded(this.listener, this.issueInfo);
        } else {
            DownloadViewHelper.DownloadListener.invokeDownloadStarted(this.listener, this.issueInfo);
        }

    }
}
