/*
 * Feeds a ViewPager with one page per DocumentFragment and builds each page's view from its
 * fragment when the pager asks for it. The page object returned by instantiateItem is the view
 * itself, which is why isViewFromObject compares by identity.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

public class ContainerSlideShowAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Holds the views currently instantiated; instantiateItem adds to it and destroyItem removes
     * from it.
     */
    List<View> views = new ArrayList<>();
    private final List<DocumentFragment> fragments;

    public ContainerSlideShowAdapter(Context context, List<DocumentFragment> fragments) {
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        View view = (View) obj;
        viewGroup.removeView(view);
        this.views.remove(view);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // A new call to getView is made each time a page is created, including after that page was
        // destroyed.
        View view = this.fragments.get(i).getView(this.context);
        viewGroup.addView(view);
        this.views.add(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
