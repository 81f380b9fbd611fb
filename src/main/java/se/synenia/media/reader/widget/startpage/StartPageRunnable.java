/*
 * Runs one of three deferred start-page actions on a stored target, chosen by kind.
 */
package se.synenia.media.reader.widget.startpage;

public final class StartPageRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public StartPageRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Kind 0 reports a download failure and kind 1 hides a view holder's progress bar. Any
        // other value reloads a latest-issue component, so the target must match that branch's
        // cast.
        if (kind != 0) {
            if (kind != 1) {
                LatestIssueItemStartPageComponent.reloadContent((LatestIssueItemStartPageComponent) this.target);
            } else {
                IssueViewHolder.runHideProgressBar((IssueViewHolder) this.target);
            }

        } else {
            DownloadViewHelper.DownloadListener.invokeFail((DownloadViewHelper.DownloadListener) this.target);
        }

    }
}
