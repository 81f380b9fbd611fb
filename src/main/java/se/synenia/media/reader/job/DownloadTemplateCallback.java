/*
 * Wraps a DownloadTemplateMediaJob and an int kind as a Runnable, so either of the job's outcome
 * callbacks can be handed to code that runs plain runnables.
 */
package se.synenia.media.reader.job;

public final class DownloadTemplateCallback implements Runnable {
    /**
     * Fixed at construction, so each instance makes the same call every time it runs; only the
     * value 0 is treated specially.
     */
    public final int callbackKind;
    public final DownloadTemplateMediaJob job;

    public DownloadTemplateCallback(DownloadTemplateMediaJob job, int callbackKind) {
        this.callbackKind = callbackKind;
        this.job = job;
    }

    @Override
    public final void run() {
        int kind = this.callbackKind;
        DownloadTemplateMediaJob downloadTemplateMediaJob = this.job;
        // 0 reports a failure, any other kind reports fetched templates
        switch (kind) {
            case 0:
                downloadTemplateMediaJob.onFailed();
                return;
            default:
                downloadTemplateMediaJob.onTemplatesFetched();
                return;
        }
    }
}
