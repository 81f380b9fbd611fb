/*
 * Refreshes an issue's template metadata and then downloads the media of those templates, marking
 * each stage in the issue's progress record. updateTemplates compares the server's template info
 * with what TemplateInfoDataSource last stored, keeps new, newer or not yet downloaded entries,
 * and saves them. With nothing to update the job succeeds at once; otherwise a
 * DownloadTemplateMediaJob marks template data fetched and invokes the success strategy, or fails
 * this job with code -1.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.database.TemplateInfoDataSource;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

public class FetchTemplatesJob extends IssueJob {

    private static final String TAG = "FetchArticlesJob";

    private final Issue mIssue;
    private final IssueProgressRecord mProgressRecord;
    private final SuccessStrategy<Object> mSuccessStrategy;
    private final boolean mBackgroundCall;


    public FetchTemplatesJob(Issue issue, IssueProgressRecord issueProgressRecord, Runnable successCallback,
                             SuccessStrategy<Object> successStrategy, FailStrategy failStrategy,
                             boolean backgroundCall) {
        super(issue.getIdentifier(), successCallback, failStrategy);
        mIssue = issue;
        mProgressRecord = issueProgressRecord;
        mSuccessStrategy = successStrategy;
        mBackgroundCall = backgroundCall;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean onRun() throws InterruptedException {

        List<TemplateInfo> templateInfoList = updateTemplates(mIssue);

        // Template info is marked fetched even when the list is empty, including when the device
        // was offline or the request failed.
        mProgressRecord.setTemplateInfoFetched(mIssueIdentifier);

        // An empty list means nothing to download: the data stage is marked done and success is
        // reported at once.
        if (templateInfoList.isEmpty()) {
            mProgressRecord.setTemplateDataFetched(mIssueIdentifier);

            mSuccessStrategy.invoke(null);
            return true;
        }

        // Checked only after the info request, so a stop during that request surfaces here as an
        // InterruptedException from onRun.
        if (mStopped) {
            throw new InterruptedException("FetchIssueJob interrupted.");
        }

        List<DownloadTemplateMediaJob.TemplateMediaInfo> templateMediaInfoList = new ArrayList<>(templateInfoList.size());

        for (TemplateInfo info : templateInfoList) {
            templateMediaInfoList.add(new DownloadTemplateMediaJob.TemplateMediaInfo(info));
        }

        DownloadTemplateMediaJob downloadTemplateMediaJob = new DownloadTemplateMediaJob(mIssue, mIssueIdentifier,
                mProgressRecord, templateMediaInfoList, mBackgroundCall) {
            @Override
            public void onFailed() {
                FetchTemplatesJob.this.doFail(-1);
            }

            @Override
            public void onTemplatesFetched() {
                FetchTemplatesJob.this.mProgressRecord.setTemplateDataFetched(FetchTemplatesJob.this.mIssueIdentifier);

                FetchTemplatesJob.this.mSuccessStrategy.invoke(null);
            }
        };

        // The download job is called directly instead of being queued; its outcome reaches this
        // job only through the overridden callbacks above.
        downloadTemplateMediaJob.run();

        return true;
    }

    private List<TemplateInfo> updateTemplates(Issue issue) {
        Set<String> templates = issue.getAllTemplateNames();

        // When offline, an empty list is returned before storage is read, and onRun treats that as
        // nothing to update.
        if (!ConnectivityUtils.isConnectedToInternet()) {
            return new ArrayList<>();
        }

        List<TemplateInfo> lastKnown = TemplateInfoDataSource.getTemplateInfoList(issue.getTitleId());
        List<TemplateInfo> downloadedTemplates = new ArrayList<>();
        // An exception leaves downloadedTemplates as the empty list, and an unsuccessful result
        // makes it null; getUpdatedInfoList turns null into an empty list.
        try {
            downloadedTemplates = downloadTemplateInfo(templates);
        } catch (Exception ex) {
            Timber.w("");
        }
        List<TemplateInfo> updates = getUpdatedInfoList(lastKnown, downloadedTemplates);
        TemplateInfoDataSource.addTemplateInfoCollection(updates);
        return updates;
    }

    private List<TemplateInfo> downloadTemplateInfo(Set<String> templateMap) {
        PrenlyIssueManager issueManager = PrenlyIssueManager.getInstance();
        DataResult<List<TemplateInfo>> dataResult = issueManager.requestTemplateInfo(mIssueIdentifier,
                new ArrayList<>(templateMap), mBackgroundCall);

        return dataResult.indicatesSuccess() ? dataResult.getData() : null;
    }

    /**
     * Entries are matched by equals. A downloaded entry is kept when it is unknown, when it is
     * newer than the stored one (flagged hasNewVersion), or when it is not newer but its checksum
     * is not on disk. For example, stored at time t and downloaded at t+1 is kept and flagged;
     * both at t with the template on disk is skipped.
     */
    private List<TemplateInfo> getUpdatedInfoList(List<TemplateInfo> lastKnown, List<TemplateInfo> downloaded) {
        if (downloaded == null) {
            return new ArrayList<>();
        }
        List<TemplateInfo> update = new ArrayList<>();

        for (TemplateInfo info : downloaded) {
            if (lastKnown.contains(info)) {
                TemplateInfo last = lastKnown.get(lastKnown.indexOf(info));
                if (last.getLastModified().isBefore(info.getLastModified())) {
                    // the stored template info is older than the downloaded one
                    info.setHasNewVersion(true);
                } else if (StorageUtils.isTemplateDownloaded(info.getTitleId(), info.getChecksum())) {
                    continue;
                }
            }
            update.add(info);
        }
        return update;
    }

    @Override
    public String toString() {
        return TAG + ": " + mIssueIdentifier;
    }

}
