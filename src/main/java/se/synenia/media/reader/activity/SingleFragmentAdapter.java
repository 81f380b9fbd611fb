/*
 * Supplies a view pager with exactly one page, whose fragment is swapped out whenever setArticle
 * is called. setArticle builds a reader page for the given article and then notifies the pager.
 * getItemPosition then reports the old fragment as gone, so the pager discards it and calls
 * getItem again. getItem returns the new fragment whatever position is asked for.
 */
package se.synenia.media.reader.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.media.reader.adapter.FragmentPager;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.fragment.ReaderPageFragment;
import se.synenia.media.reader.reader.Reader;

/**
 * Adapter only showing one Fragment.
 */
public class SingleFragmentAdapter extends FragmentStatePagerAdapter implements FragmentPager {

    /**
     * Holds the only page. It is replaced on each successful setArticle call and stays null until
     * the first one.
     */
    private Fragment fragment = null;
    /**
     * Passed unchanged into every page fragment this adapter creates.
     */
    private ReaderPagerAdapter.OnArticleScrolled onArticleScrolled;

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public Fragment getFragment(int position) {
        return getItem(position);
    }

    public SingleFragmentAdapter(FragmentManager fm, ReaderPagerAdapter.OnArticleScrolled
            onArticleScrolled) {
        super(fm);
        this.onArticleScrolled = onArticleScrolled;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is ignored because getCount always reports a single page.
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {

        // Only the current fragment counts as unchanged. A fragment left over from an earlier
        // setArticle gets POSITION_NONE, which makes the pager destroy it and ask for the new one.
        return object == fragment ? POSITION_UNCHANGED : POSITION_NONE;
    }

    public void setArticle(Issue issue, Issue nextIssue, Article article, Reader reader, Context context) {
        // Without a reader no page is built, and the fragment already shown stays in place.
        if (reader == null) {
            return;
        }
        fragment = ReaderPageFragment.newInstance(issue, nextIssue, null, article,
                reader, context, onArticleScrolled);
        this.notifyDataSetChanged();
    }

}
