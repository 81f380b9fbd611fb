package se.synenia.media.reader.replica;

import androidx.annotation.Nullable;

import java.util.List;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.IssuePart;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.media.reader.utils.ArrayUtils;

/**
 * Matches interstitial ads from a title against one page of an issue. The first ad that matches
 * wins, so the order of getInterstitialAds decides between overlapping ads.
 */
public class InterstitialAdsFinder {

  @Nullable public static InterstitialAd findAdForPage(
    TitleInterstitialAd titleAd, String pageName, int pageNumber, List<IssuePart> issueParts) {
    for (InterstitialAd ad : titleAd.getInterstitialAds()) {
      List<Integer> parts = ad.getParts();
      List<Integer> pages = ad.getPages();
      // An ad's pages list is zero-based while pageNumber is one-based, so page 3 matches an entry
      // of 2.
      boolean matchesPartName = pages.contains(pageNumber - 1); //Check if interstitialAd:s pages list contains this page number
      int partPosition =
        InterstitialAdsFinder.getPartPositionFromName(
          issueParts, pageName); //Find out at which part position this page is
      boolean ignorePart = false;
      if (parts.isEmpty()) { //if parts-array is empty then we should ignore checking part
        ignorePart = true;
      } else if (parts.contains(partPosition)) { //if our part position contains in list
        ignorePart = true;
      }

      if (matchesPartName
        && ignorePart) { //If both our page is correct and part matches the ads part
        return
          ad;
      }
    }
    return null;
  }

  private InterstitialAdsFinder() {
  }

  private static boolean matchesPartName(String pageName, IssuePart issuePart) {
    return issuePart.getName().equals(pageName);
  }

  /**
   * Returns the one-based position of the first part whose name equals pageName, or -1 when there
   * is no match or either argument is null.
   */
  private static int getPartPositionFromName(List<IssuePart> parts, String pageName) {
    if (pageName == null || parts == null) {
      return -1;
    }
    int partPosition = ArrayUtils.indexOf(parts, issuePart -> matchesPartName(pageName, issuePart));
    if (partPosition == -1) { //If there was no matching part
      return partPosition;
    } else {
      return partPosition + 1; //We raise it one position because our parts are numbered beginning with number 1
    }
  }
}
