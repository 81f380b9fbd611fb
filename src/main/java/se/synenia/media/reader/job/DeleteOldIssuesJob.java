/*
 * For the given titles, finds cached issues whose download date is older than the configured
 * auto-delete age. Each one has its download cancelled and its files deleted, then has its
 * download flags reset, and the cache is updated with a DELETED action. Issues with no download
 * date are left alone.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Cancel downloads and remove old issue-folders.
 */
public class DeleteOldIssuesJob extends Job {

    private static final String TAG = DeleteOldIssuesJob.class.getSimpleName();

    /**
     * Stored as given, without a copy, so the caller's later changes to the list are seen here.
     */
    private final List<Integer> mTitleIds;

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(TAG).append('(');
        boolean first = true;
        for (int titleId : mTitleIds) {
            // A separator goes before every id except the first.
            if (!first) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(titleId);
            first = false;
        }
        return stringBuilder.toString();
    }

    public DeleteOldIssuesJob(List<Integer> titleIds) {
        mTitleIds = titleIds;
    }

    private void deleteIssue(IssueInfo issueInfo) {
        IssueIdentifier issueIdentifier = issueInfo.getIdentifier();
        // Stop pending download
        IssueDownloadService.cancelJob(issueIdentifier);
        StorageUtils.deleteIssue(issueIdentifier);
        IssueInfoUtil.INSTANCE.getSetter(issueInfo)
                .setDownloadedDate(null)
                .setTextDownloaded(false)
                .setMediaDownloaded(false)
                .setFailedRequest(false)
                .setAvailableOffline(false)
                .commit();
        IssueInfoCache.update(issueInfo, IssueUpdatedEvent.Action.DELETED, true);
    }

    @Override
    public boolean onRun() {
        int days = Preferences.getAutoDeleteDays();
        // A setting of -1 stops the run at once with false, before any issue is looked up.
        if (days == -1) {
            return false;
        }
        List<IssueInfo> issueInfoList = new ArrayList<>();
        IssueInfoCache.getIssues(mTitleIds, issueInfoList);
        // Deletion needs the download time to be strictly before now minus days; with days 7 at
        // noon on the 10th, a download at 10:00 on the 3rd is deleted and one at 13:00 on the 3rd
        // is kept.
        DateTime deleteIfBefore = DateTime.now().minusDays(days);
        for (IssueInfo issueInfo : issueInfoList) {
            DateTime downloadedDate = issueInfo.getDownloadedDate();
            if (downloadedDate != null && deleteIfBefore.isAfter(downloadedDate)) {
                deleteIssue(issueInfo);
            }
        }
        return true;
    }
}
