/*
 * Share job for a single spread, identified only by spreadId: the link comes from the repository's
 * shareSpread call, and the three failure texts are spread-specific string resources resolved
 * through the context held by ShareJob.
 */
package se.synenia.media.reader.job;

import android.content.Context;

import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.utils.ParametrizedRunnable;
import se.synenia.media.reader.utils.RepositoryFactory;

public class ShareSpreadJob extends ShareJob {

    /**
     * Fixed at construction and passed unchanged to shareSpread, so every run of this job requests
     * the same spread.
     */
    private final int spreadId;

    public ShareSpreadJob(Context context,
                          int spreadId,
                          Runnable success,
                          ParametrizedRunnable<String> error) {
        super(context, success, error);
        this.spreadId = spreadId;
    }

    @Override
    public DataResult<String> getShareLink() {
        return RepositoryFactory.INSTANCE.obtainRepo()
                .shareSpread(spreadId);
    }

    @Override
    public String getMessageSharingNotAllowed() {
        return context.getString(R.string.share_spread_not_allowed);
    }

    @Override
    public String getMessageSharingFailed() {
        return context.getString(R.string.share_spread_failed);
    }

    @Override
    public String getMessageQuotaExceeded() {
        return context.getString(R.string.share_spread_quota_exceeded);
    }

}
