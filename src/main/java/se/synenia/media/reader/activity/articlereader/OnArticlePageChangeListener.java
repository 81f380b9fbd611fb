/*
 * Reacts to the reader's pager settling on a page: it refreshes the activity's section info and
 * dot indicator, reports an article-open event for article pages, tells the activity which page id
 * is now shown, and asks the adapter to mark that position's fragment as visible to the user. The
 * scroll and scroll-state callbacks do nothing, so only selection drives this work.
 */
package se.synenia.media.reader.activity.articlereader;

import androidx.viewpager.widget.ViewPager;

import se.synenia.domain.model.Page;
import se.synenia.domain.model.PageInfo;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.reporting.Analytics;


public class OnArticlePageChangeListener implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private final ArticleReaderActivity articleReaderActivity;

    public OnArticlePageChangeListener(ArticleReaderActivity articleReaderActivity, ViewPager viewPager) {
        this.viewPager = viewPager;
        this.articleReaderActivity = articleReaderActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter can be null before the pager is set up, so all adapter work sits inside the
        // null check below, while the section info and dot updates run either way.
        ReaderPagerAdapter adapter = (ReaderPagerAdapter) viewPager.getAdapter();
        articleReaderActivity.updateSectionInfo(position);
        articleReaderActivity.dotIndicator().setCurrentDot(position, true);
        if (adapter != null) {
            // The page is looked up by the pager's current item rather than the position argument,
            // and getPage returns null for an out-of-range index, which the next check guards.
            int itemPosition = viewPager.getCurrentItem();
            PageInfo page = adapter.getPage(itemPosition);
            if (page != null) {
                Page p = page.getPage();
                if (p.isArticle()) {
                    Analytics.sendArticleOpen(articleReaderActivity.getIssue(), p.getArticle());
                }
                articleReaderActivity.currentlyDisplayedArticleChanged(p.getId());
            }
            // If the fragment for this position does not exist yet, the adapter keeps this
            // callback and runs it once getItem builds that fragment, so the visibility hint is
            // still set.
            adapter.getFragment(position, OnArticlePageChangeListener::setFragmentUserVisible);
        }
    }

    private static void setFragmentUserVisible(int promisedPosition, BaseFragment fragment) {
        fragment.setUserVisibleHint(true);
    }
}
