/*
 * Base for reading modes that render pages from templates in a view pager. init waits for the
 * issue to become available, retrying on the main thread. Once the issue exists it builds the
 * template cache, attaches the title's template info and creates the pages. Navigation methods map
 * an article or section to its first page position and move the pager there. ChromeClient shows
 * web content's full-screen custom view inside a supplied container.
 */
package se.synenia.media.reader.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.PageInfo;
import se.synenia.domain.model.Section;
import se.synenia.media.reader.database.TemplateInfoDataSource;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.TemplateCache;


public abstract class TemplateReadingModeActivity extends ReadingModeActivity {
    protected ViewPager viewPager;
    /**
     * Null until doInit finds an issue. It is keyed by the issue's title id.
     */
    protected TemplateCache templateCache;
    protected WebChromeClient chromeClient;

    // Entry point for the delayed retry scheduled by doInit.
    public static void retryInit(TemplateReadingModeActivity activity, int retryCount) {
        activity.onInitRetry(retryCount);
    }

    public WebChromeClient getChromeClient() {
        return chromeClient;
    }

    public TemplateCache getTemplateCache() {
        return templateCache;
    }

    public void init() {
        doInit(0);
    }

    public Section setCurrentArticle(int articleId, boolean animated) {
        // Returns null when the issue is not loaded yet, so callers must handle a missing section.
        if (getIssue() == null) {
            return null;
        }
        List<PageInfo> articlePages = getIssue().getArticlePages(articleId);
        if (articlePages.isEmpty()) {
            return null;
        }
        // An article can span several pages, and the pager jumps to the first of them.
        PageInfo pageInfo = articlePages.get(0);
        setCurrentPage(pageInfo.getPosition(), animated);
        // The section comes from the page, not from the article id.
        return pageInfo.getPage().getSection();
    }

    public void setCurrentPage(int page, boolean animated) {
        // A no-op before a subclass has assigned the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(page, animated);
        }
    }

    public Section setCurrentSection(int sectionId, boolean animated) {
        if (getIssue() == null) {
            return null;
        }
        Section section = getIssue().getSection(sectionId);
        // Passes the section on as looked up, and returns null when no first page is found for it.
        PageInfo pageInfo = getIssue().getSectionFirstPageInfo(section);
        if (pageInfo == null) {
            return null;
        }
        setCurrentPage(pageInfo.getPosition(), animated);
        return section;
    }

    private void doInit(final int retryCount) {
        Issue issue = getIssue();
        if (issue == null) {
            // Waits 100 between attempts. doInit(0) through doInit(9) each schedule another try,
            // and doInit(10) finishes the activity. That gives 11 checks before giving up.
            if (retryCount < 10) {
                Dispatch.after(100).main(
                        () -> retryInit(this, retryCount));
            } else {
                finish();
            }
            return;
        }

        int titleId = issue.getTitleId();
        templateCache = new TemplateCache(titleId);
        // The template info for the same title id is set on the issue before createPages is
        // called.
        issue.setTemplateInfoList(TemplateInfoDataSource.getTemplateInfoList(titleId));
        issue.createPages();
    }

    private void onInitRetry(int retryCount) {
        // The count is incremented here rather than at scheduling time, so the next doInit sees
        // retryCount plus one.
        doInit(retryCount + 1);
    }

    public static class ChromeClient extends WebChromeClient {
        /**
         * Receives the full-screen view. It is hidden whenever no custom view is showing.
         */
        private ViewGroup videoPlayerContainer;
        private View mCustomView;
        /**
         * Set in onShowCustomView and told when the view is hidden.
         */
        private CustomViewCallback mCallback;

        public ChromeClient(ViewGroup videoPlayerContainer) {
            this.videoPlayerContainer = videoPlayerContainer;
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is shown, so the callback is not notified twice for one
            // view.
            if (mCustomView == null) {
                return;
            }
            // The view is hidden and detached before the container is hidden, and only then is the
            // callback notified.
            mCustomView.setVisibility(View.GONE);
            videoPlayerContainer.removeView(mCustomView);
            mCustomView = null;
            videoPlayerContainer.setVisibility(View.GONE);
            mCallback.onCustomViewHidden();
        }

        @Override
        public void onShowCustomView(View view,
                CustomViewCallback callback) {
            mCallback = callback;

            videoPlayerContainer.addView(view);
            mCustomView = view;
            videoPlayerContainer.setVisibility(View.VISIBLE);
            // Raises the container above its siblings, so the custom view covers the rest of the
            // layout.
            videoPlayerContainer.bringToFront();
        }
    }
}
