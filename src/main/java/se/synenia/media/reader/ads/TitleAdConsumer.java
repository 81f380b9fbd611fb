/*
 * Logs each TitleInterstitialAd passing through a doOnNext, choosing the stored or cached logger
 * by its source tag; any source other than FROM_STORAGE, FROM_NETWORK included, takes the cached
 * path.
 */
package se.synenia.media.reader.ads;

import se.synenia.domain.model.TitleInterstitialAd;

import io.reactivex.rxjava3.functions.Consumer;

public final class TitleAdConsumer implements Consumer {
  public static final int FROM_STORAGE = 0;
  public static final int FROM_NETWORK = 1;

  public final int source;
  public final int id;

  public TitleAdConsumer(int id, int source) {
    this.source = source;
    this.id = id;
  }

  @Override
  public void accept(Object value) {
    int id = this.id;
    TitleInterstitialAd ads = (TitleInterstitialAd)value;
    switch (source) {
      case FROM_STORAGE:
        AdsManager.LoadAdsTransformer.logTitleAdsLoaded(id, ads);
        break;
      default:
        AdsManager.LoadAdsTransformer.logTitleAdsCached(id, ads);
        break;
    }
  }
}
