/*
 * Turns a start page layout into the list of components whose titles and issues need loading, with
 * one entry for each part that names titles or issues. Entries with the same titles and no issue
 * ids are merged, so only the one with the higher limit stays. Banner parts that point at an issue
 * add a further single-issue entry. startPageHasFavorites tells whether any carousel draws on the
 * favourite titles passed in.
 */
package se.synenia.media.reader.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.StartPageLayout;
import se.synenia.domain.model.startpage.StartPageComponentData;
import se.synenia.domain.model.startpage.StartPagePart;
import se.synenia.domain.model.startpage.StartPagePartBanner;
import se.synenia.domain.model.startpage.StartPagePartCarousel;
import se.synenia.domain.model.startpage.banner.BannerTarget;
import se.synenia.domain.model.startpage.banner.BannerTargetIssue;

public class StartPageLayoutUtil {

    // Returns a list without duplicate title ids and with the highest issue limit
    public static List<StartPageComponentData> getStartPageTitlesAndLimit(StartPageLayout startPageLayout, List<Integer> favoriteTitleIds) {
        ArrayList<StartPageComponentData> startPageComponentData = new ArrayList<>();

        for (StartPagePart part : startPageLayout.getParts()) {
            // A carousel starting at index 2 with an issue limit of 5 gets a limit of 7, so the
            // issues before the start index are counted too.
            int limit = part.getIssueLimit();
            boolean isCarousel = part instanceof StartPagePartCarousel;
            if (isCarousel) {
                limit += ((StartPagePartCarousel) part).params.startIndex;
            }
            // Parts that name neither titles nor issues add nothing, banners included.
            if (!part.getTitleIds().isEmpty() || !part.getIssues().isEmpty()) {
                StartPageComponentData current;
                // Only carousels flagged for favourites take their titles from favoriteTitleIds;
                // every other part uses its own title ids.
                if (!isCarousel || !((StartPagePartCarousel) part).params.useFavoriteTitles) {
                    current = new StartPageComponentData(part.getTitleIds(), limit, part.getIssues());
                } else {
                    current = new StartPageComponentData(favoriteTitleIds, limit, part.getIssues());
                }
                startPageComponentData.add(current);

                // The bound leaves out the entry just appended, so current is compared only with
                // the entries before it.
                int originalListSize = startPageComponentData.size() - 1;
                for (int index = 0; index < originalListSize; index++) {
                    if (!current.equals(startPageComponentData.get(index))) {
                        // Entries that carry issue ids are kept even when their titles match an
                        // earlier entry.
                        if (current.compareTitle(startPageComponentData.get(index)) && !current.hasIssuesIds()) {
                            if (current.getLimit() > startPageComponentData.get(index).getLimit()) {
                                // The earlier entry is replaced in place, and the copy at the end
                                // of the list is dropped.
                                startPageComponentData.set(index, current);
                                startPageComponentData.remove(startPageComponentData.size() - 1);
                                break;
                            } else {
                                // Otherwise the earlier entry keeps its equal or higher limit and
                                // current is taken out; for example, limits 3 and then 3 keep the
                                // first.
                                startPageComponentData.remove(current);
                            }
                        }
                    }
                }

                // The banner entry is appended after the merging step, so it is not compared with
                // the entries before it and asks for exactly one issue.
                if (part instanceof StartPagePartBanner){
                    try {
                        BannerTarget bannerTarget = ((StartPagePartBanner) part).params.target;
                        if (bannerTarget instanceof BannerTargetIssue) {
                            int titleId = ((BannerTargetIssue) bannerTarget).data.getTitle();
                            String issue = ((BannerTargetIssue) bannerTarget).data.getIssue();
                            startPageComponentData.add(new StartPageComponentData(Collections.singletonList(titleId),
                                    1,
                                    Collections.singletonList(issue)));
                        }
                    } catch (NullPointerException e){
                        Log.d("Banner target is null", e.getMessage());
                    }
                }
            }
        }
        return startPageComponentData;
    }

    /**
     * True as soon as one carousel uses favourite titles; false for a layout with no such
     * carousel.
     */
    public static boolean startPageHasFavorites(StartPageLayout startPageLayout) {
        for (StartPagePart part : startPageLayout.getParts()) {
            if (part instanceof StartPagePartCarousel) {
                if (((StartPagePartCarousel) part).params.useFavoriteTitles) {
                    return true;
                }
            }
        }
        return false;
    }
}
