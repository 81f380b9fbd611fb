/*
 * Share job for one article of an issue: the link comes from the repository's shareArticle call
 * with the issue id and article id, and the three failure messages are article-specific string
 * resources read through the context held by ShareJob.
 */
package se.synenia.media.reader.job;

import android.content.Context;

import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.utils.ParametrizedRunnable;
import se.synenia.media.reader.utils.RepositoryFactory;

public class ShareArticleJob extends ShareJob {

    private String issueId;
    private int articleId;

    public ShareArticleJob(Context context,
                           String issueId,
                           int articleId,
                           Runnable success,
                           ParametrizedRunnable<String> error) {
        super(context, success, error);
        this.issueId = issueId;
        this.articleId = articleId;
    }

    @Override
    public DataResult<String> getShareLink() {
        // Called from ShareJob.onRun on whatever thread runs the job; ShareJob inspects this
        // result for success or an error.
        return RepositoryFactory.INSTANCE.obtainRepo()
                .shareArticle(issueId, articleId);
    }

    @Override
    public String getMessageSharingNotAllowed() {
        return context.getString(R.string.share_article_not_allowed);
    }

    @Override
    public String getMessageSharingFailed() {
        return context.getString(R.string.share_article_failed);
    }

    @Override
    public String getMessageQuotaExceeded() {
        return context.getString(R.string.share_article_quota_exceeded);
    }
}
