/*
 * Decides, off the calling thread, whether to offer the rating dialog. The answer is true only
 * when the configured rating system allows rating, consent for recurring rating requests is
 * granted, at least 60 days separate now from the stored prompt time, and some title has four or
 * more read issues from the last seven days. userMaybeRatedApp stores the current time, which
 * restarts the 60-day wait. Any error during the check yields false.
 */
package se.synenia.media.reader.ratingsmanger;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import se.synenia.domain.consentmanagement.Cmp;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.consentmanagement.ConsentManagementModule;
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder;
import se.synenia.media.reader.database.IssuesDataSource;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RatingsManagerImpl implements RatingsManager {
    private static final int ISSUES_IN_TITLE_TO_SHOW_RATING = 4;
    /**
     * 24 * 60 = 1440 hours, which is 60 days or 5,184,000,000 ms.
     */
    private static final long FREQUENCY_SHOW_RATING_DIALOG_MILLIS = hours(24 * 60);

    private final RatingsStorage ratingsStorage;
    private final AppConfig.RatingSystem ratingSystem;

    public RatingsManagerImpl(RatingsStorage ratingsStorage) {
        AppConfig appConfig = SyneniaReaderApplication.getAppConfig();
        // Without an app config, the NEVER rating system is used.
        this.ratingSystem = appConfig != null ? appConfig.resolveRatingSystem() : AppConfig.RatingSystem.NEVER;
        this.ratingsStorage = ratingsStorage;
    }

    public RatingsManagerImpl(RatingsStorage ratingsStorage, AppConfig.RatingSystem ratingSystem) {
        this.ratingsStorage = ratingsStorage;
        this.ratingSystem = ratingSystem;
    }

    @Override
    public Single<Boolean> shouldShowRatingsDialog() {
        if (ratingSystem.isAllowingRating()) {
            // The check is gated only by the arrival of the first consent status, and
            // ratingConditionsMet never reads its value. A stream that completes without emitting
            // becomes an error, and the result falls back to false.
            Single<Boolean> conditions = ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges().firstOrError()
                    .map(cmpModuleStatus -> ratingConditionsMet(cmpModuleStatus));
            // Fall back to not showing the dialog on error
            Boolean fallback = Boolean.FALSE;
            Objects.requireNonNull(fallback, "item is null");
            return conditions.onErrorReturnItem(fallback)
                    .subscribeOn(Schedulers.io());
        } else {
            return Single.just(false);
        }
    }

    /**
     * The checks run left to right and stop at the first failure, so the issue query runs only
     * when consent and elapsed time both pass.
     */
    private Boolean ratingConditionsMet(ConsentManagementModule.CmpModuleStatus status) {
        return ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.RECURRING_RATING_REQUEST)
                && enoughTimePassedSinceLastRating()
                && hasReadLatestIssues();
    }

    @Override
    public void userMaybeRatedApp() {
        // Stamps the current time whether or not the user rated, so the check fails for the next
        // 60 days.
        updateLastTimeShowRating();
    }

    private void updateLastTimeShowRating() {
        ratingsStorage.setLastTimeRateAppShowed(now());
    }

    private boolean enoughTimePassedSinceLastRating() {
        long now = now();
        // Storage returns 0 when nothing was saved, so the first check measures from the epoch and
        // passes.
        long last = ratingsStorage.lastTimeRateAppShowed();
        // The absolute value also counts a stored time in the future: a time stored 10 days ahead
        // gives a 10-day difference, which fails.
        long difference = abs(now - last);
        return difference >= FREQUENCY_SHOW_RATING_DIALOG_MILLIS;
    }

    private boolean hasReadLatestIssues() {
        int daysBack = 7;

        Map<?, List<IssueInfo>> issueInfosInTitle = IssuesDataSource.getLatestIssues(daysBack);
        for (List<IssueInfo> issueInfosInTitleList : issueInfosInTitle.values()) {
            if (hasReadLatestIssues(issueInfosInTitleList)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasReadLatestIssues(List<IssueInfo> issueInfosInTitleList) {
        // Counted per title: 4 of 5 recent issues read passes, 3 read fails, and reads in
        // different titles never add up.
        return issuesReadInTitle(issueInfosInTitleList) >= ISSUES_IN_TITLE_TO_SHOW_RATING;
    }

    private int issuesReadInTitle(List<IssueInfo> issueInfos) {
        int total = 0;
        for (IssueInfo issueInfo : issueInfos) {
            if (issueInfo.isRead()) {
                total++;
            }
        }
        return total;
    }

    /* -------- Helper functions -------- */

    private static long now() {
        return System.currentTimeMillis();
    }

    private static long abs(long idiff) {
        return idiff < 0 ? -idiff : idiff;
    }

    private static long hours(int hours) {
        return TimeUnit.HOURS.toMillis(hours);
    }
}
