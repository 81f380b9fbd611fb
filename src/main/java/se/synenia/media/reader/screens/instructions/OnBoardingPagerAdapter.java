/*
 * Supplies the onboarding pager with its slides, each made on demand by a small factory that
 * yields an OnBoardingPageFragment from a title, image and description resource. The factory list
 * is built once per adapter, so getCount stays constant and pager positions map straight onto list
 * indices. Five slides use fixed resources; the final one chooses its content when its fragment is
 * created, from the cached app configuration.
 */
package se.synenia.media.reader.screens.instructions;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.AppConfig;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.fragment.OnBoardingPageFragment;

import androidx.fragment.app.FragmentStatePagerAdapter;

public class OnBoardingPagerAdapter extends FragmentStatePagerAdapter {

    public OnBoardingPagerAdapter(FragmentManager fragmentManager) {
        // 1: only the current page is resumed
        super(fragmentManager, 1);
    }

    /**
     * The order of this list is the page order, so index 0 is the first slide shown and the last
     * entry is the page where the next arrow is hidden.
     */
    private final List<FragmentFactory> introSlideFactories = createIntroFactories();

    private List<FragmentFactory> createIntroFactories() {
        ArrayList<FragmentFactory> fragmentFactories = new ArrayList<>();

        fragmentFactories.add(
                new SimpleIntroFragmentFactory(
                        R.string.help_title_replica_navigation,
                        se.synenia.media.reader.R.drawable.help_navigate_paper_view,
                        R.string.help_description_replica_navigation)
        );
        fragmentFactories.add(
                new SimpleIntroFragmentFactory(
                        R.string.help_title_replica_overview,
                        se.synenia.media.reader.R.drawable.help_overview_paper_view,
                        R.string.help_description_replica_overview));
        fragmentFactories.add(
                new SimpleIntroFragmentFactory(
                        R.string.help_title_adapted_reading,
                        se.synenia.media.reader.R.drawable.help_adapted_reading,
                        R.string.help_description_adapted_reading));
        fragmentFactories.add(
                new SimpleIntroFragmentFactory(
                        R.string.help_title_text_settings,
                        se.synenia.media.reader.R.drawable.help_text_settings,
                        R.string.help_description_text_settings));
        fragmentFactories.add(
                new SimpleIntroFragmentFactory(
                        R.string.help_title_article_list,
                        se.synenia.media.reader.R.drawable.help_article_list,
                        R.string.help_description_article_list));
        // Add search help item last.
        fragmentFactories.add(new SearchIntroFragmentFactory());

        return fragmentFactories;
    }

    @Override
    public int getCount() {
        return introSlideFactories.size();
    }

    /**
     * Called whenever the pager needs a page whose fragment it does not currently hold, so each
     * call makes a fresh fragment; position must lie within 0 to getCount() minus 1 or the list
     * lookup throws.
     */
    @Override
    public Fragment getItem(int position) {
        return introSlideFactories.get(position).createFragment();
    }

    /**
     * Chooses its slide each time a fragment is made: the search slide only when the
     * offline-cached AppConfig exists and reports issue search, otherwise the offline-reading
     * slide, so a missing cache falls back to the latter. The private constructor still lets the
     * enclosing adapter create it.
     */
    public static class SearchIntroFragmentFactory implements FragmentFactory {
        private SearchIntroFragmentFactory() {}

        @Override
        public Fragment createFragment() {
            AppConfig cached = AppConfigurationManager.getInstance().fetchOffline();
            int titleResourceId, drawableResourceId, descriptionResourceId;
            if (cached != null && cached.isAppHasIssueSearch()) {
                titleResourceId = R.string.help_title_search;
                drawableResourceId = se.synenia.media.reader.R.drawable.help_search;
                descriptionResourceId = R.string.help_description_search;
            } else {
                titleResourceId = R.string.help_title_available_offline;
                drawableResourceId = se.synenia.media.reader.R.drawable.help_saved_offline;
                descriptionResourceId = R.string.help_description_available_offline;
            }
            return OnBoardingPageFragment.createInstance(titleResourceId,
                    drawableResourceId,
                    descriptionResourceId);
        }
    }

    /**
     * Holds one fixed resource triple and returns a new page fragment for it on every call.
     */
    public static class SimpleIntroFragmentFactory implements FragmentFactory {
        @StringRes
        private final int titleRes;
        @DrawableRes
        private final int drawableRes;
        @StringRes
        private final int descriptionRes;

        public SimpleIntroFragmentFactory(@StringRes int titleRes,
                                          @DrawableRes int drawableRes,
                                          @StringRes int descriptionRes) {
            this.titleRes = titleRes;
            this.drawableRes = drawableRes;
            this.descriptionRes = descriptionRes;
        }

        @Override
        public Fragment createFragment() {
            return OnBoardingPageFragment.createInstance(titleRes, drawableRes, descriptionRes);
        }
    }

    /**
     * Lets the adapter defer fragment creation until the pager asks, so the list holds only
     * lightweight factories.
     */
    public interface FragmentFactory {
        Fragment createFragment();
    }
}
