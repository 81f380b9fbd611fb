package se.synenia.media.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.JsonInputException;
import se.synenia.domain.model.Page;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Base class for activities in reading mode, i.e. when the activity can be used for navigation
 * between articles.
 *
 * This activity holds the state of the current issue and its context issue, which can be
 * saved to and restored from an instance state bundle.
 */
public abstract class ReadingModeActivity extends BaseFragmentActivity {
    public static final String TAG = ReadingModeActivity.class.getSimpleName();

    /**
     * Activity request code for reading an article with specified id.
     */
    public static final int REQUEST_ARTICLE_ID = 1;

    /**
     * Key for getting an article ID from an onActivityResult call.
     */
    public static final String RESULT_ARTICLE_ID = "articleId";

    /**
     * Standard container for issue and context issue states.
     */
    public static class IssueContainer {
        public static final String STATE_TITLE_ID = "title_id";
        public static final String STATE_ISSUE_ID = "issue_id";
        final static String STATE_CONTEXT_TITLE_ID = "context_title_id";
        final static String STATE_CONTEXT_ISSUE_ID = "context_issue_id";

        private Issue contextIssue = null;
        private Issue mIssue = null;

        /**
         * Stores the issue state in given bundle
         * @param outState bundle to receive issue state
         */
        public void onSaveInstanceState(Bundle outState) {
            // Context fields are written only when a context issue exists, so setState can tell
            // its absence by the missing keys.
            Issue contextIssue = getContextIssue();
            if (contextIssue != null) {
                outState.putInt(STATE_CONTEXT_TITLE_ID, contextIssue.getTitleId());
                outState.putString(STATE_CONTEXT_ISSUE_ID, contextIssue.getId());
            }

            // Throws NullPointerException if neither this container nor the application holds a
            // current issue.
            outState.putInt(STATE_TITLE_ID, getIssue().getTitleId());
            outState.putString(STATE_ISSUE_ID, getIssue().getId());
        }

        /**
         * Returns the in-memory issue when the identifiers match; otherwise reads the issue and
         * its articles from disk and builds pages. Returns null when nothing is on disk or reading
         * fails.
         */
        public Issue loadIssue(int titleId, String issueId) {
            IssueIdentifier identifier = new IssueIdentifier(titleId, issueId);
            try {
                // Prefer the current issue
                Issue issue = getIssue();
                if (issue != null && issue.getIdentifier().equals(identifier)) {
                    return issue;
                }
                Issue diskIssue = StorageUtils.loadIssueFromDisk(identifier);
                if (diskIssue != null) {
                    diskIssue.putArticles(StorageUtils.getArticlesFromDisk(identifier));
                    diskIssue.createPages();
                    return diskIssue;
                }
            }
            catch (JsonInputException je) {
                Log.w(TAG, Log.getStackTraceString(je));
            }
            catch (IOException e) {
                Log.w(TAG, Log.getStackTraceString(e));
            }
            return null;
        }

        /**
         * Restores the state from given bundle
         * @param savedInstanceState the state bundle
         */
        public void setState(Bundle savedInstanceState) {
            // Without a bundle, or without the issue keys, the state is left as it was and the
            // getters fall back to the application's current issue.
            if (savedInstanceState == null) return;

            // Load context issue if defined
            Issue contextIssue = savedInstanceState.containsKey(STATE_CONTEXT_TITLE_ID) &&
                savedInstanceState.containsKey(STATE_CONTEXT_ISSUE_ID) ?
                loadIssue(savedInstanceState.getInt(STATE_CONTEXT_TITLE_ID),
                        savedInstanceState.getString(STATE_CONTEXT_ISSUE_ID)) : null;

            // Attempt to restore an issue from state
            if (savedInstanceState.containsKey(STATE_TITLE_ID) && savedInstanceState.containsKey(STATE_ISSUE_ID)) {
                Issue issue = loadIssue(savedInstanceState.getInt(STATE_TITLE_ID), savedInstanceState.getString(STATE_ISSUE_ID));
                if (issue != null) {
                    // A failed load keeps the existing state rather than clearing it; the context
                    // issue may be null here.
                    setIssue(contextIssue, issue);
                }
            }
        }

        public void setIssue(final Issue contextIssue, final Issue issue) {
            this.contextIssue = contextIssue;
            mIssue = issue;
            // The issue is also pushed to the application, so later getters in any container see
            // it.
            SyneniaReaderApplication.setCurrentIssue(contextIssue, mIssue);
        }

        public Issue getIssue() {
            // Lazily falls back to the application-wide issue and caches it; once cached it is not
            // refreshed from the application.
            if (mIssue == null) {
                mIssue = SyneniaReaderApplication.getCurrentIssue();
            }
            return mIssue;
        }

        public Issue getContextIssue() {
            if (contextIssue == null) {
                contextIssue = SyneniaReaderApplication.getContextIssue();
            }
            return contextIssue;
        }

        /**
         * Convenience method for adding issue - context issue identifiers to a bundle
         * @param bundle target bundle
         * @param contextTitleId context title id
         * @param contextIssueId context issue id
         * @param titleId issue title id
         * @param issueId issue id
         */
        public static void putExtras(Bundle bundle, int contextTitleId, String contextIssueId, int titleId, String issueId) {
            bundle.putInt(STATE_CONTEXT_TITLE_ID, contextTitleId);
            bundle.putString(STATE_CONTEXT_ISSUE_ID, contextIssueId);
            bundle.putInt(STATE_TITLE_ID, titleId);
            bundle.putString(STATE_ISSUE_ID, issueId);
        }

        /**
         * Convenience method for adding issue & context issue identifiers to a given bundle
         * @param bundle the given bundle
         * @param contextId context issue identifier, or null if there is no context issue
         * @param issueId issue identifier
         */
        public static void putExtras(Bundle bundle, IssueIdentifier contextId, IssueIdentifier issueId) {
            // With no context issue only the issue keys are written, so setState restores a null
            // context issue.
            if (contextId == null) {
                bundle.putInt(IssueContainer.STATE_TITLE_ID, issueId.getTitleId());
                bundle.putString(IssueContainer.STATE_ISSUE_ID, issueId.getIssueId());
            }
            else {
                IssueContainer.putExtras(bundle, contextId.getTitleId(), contextId.getIssueId(), issueId.getTitleId(), issueId.getIssueId());
            }
        }

        /**
         * Convenience method for retrieving an issue identifier from issue state
         * @return valid identifier iff context issue exists otherwise null
         */
        public IssueIdentifier getContextIssueIdentifier() {
            Issue contextIssue = getContextIssue();
            return contextIssue != null ? contextIssue.getIdentifier() : null;
        }
    }

    private final IssueContainer issueContainer = new IssueContainer();
    private final ReaderModeDelegate readerModeDelegate = new ReaderModeDelegate(this);

    /**
     * Sets the current article ID as activity result before finishing
     */
    @Override
    public void finish() {
        // The result is set before super.finish() so the caller still receives the current article
        // ID.
        readerModeDelegate.setActivityResult(getCurrentArticleId());
        super.finish();
    }

    public void setState(Bundle savedInstanceState) {
        issueContainer.setState(savedInstanceState);
    }

    /**
     * Sets the current issue in view and in state
     * @param contextIssue context issue
     * @param issue new issue
     */
    public void setIssue(final Issue contextIssue, final Issue issue) {
        issueContainer.setIssue(contextIssue, issue);
    }

    public Issue getIssue() {
        return issueContainer.getIssue();
    }

    public Issue getContextIssue() {
        return issueContainer.getContextIssue();
    }

    public Issue loadIssue(int titleId, String issueId) {
        return issueContainer.loadIssue(titleId, issueId);
    }

    public abstract int getCurrentArticleId();
    public abstract void setCurrentArticleId(int articleId);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        issueContainer.onSaveInstanceState(outState);
    }

    public Page getPageByPosition(int pagePosition) {
        return getIssue().getPageByPosition(pagePosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null means the result was for another request or carried no article ID, so the current
        // article stays unchanged.
        Integer articleId = readerModeDelegate.readOnArticleIdResult(requestCode, resultCode, data);
        if (articleId != null) {
            setCurrentArticleId(articleId);
        }
    }

    /**
     * @return Whether sharing articles is enabled or not.
     */
    public boolean isSharingAllowed() {
        return Preferences.isSharingEnabled();
    }

    public IssueIdentifier getContextIssueIdentifier() {
        return issueContainer.getContextIssueIdentifier();
    }
}
