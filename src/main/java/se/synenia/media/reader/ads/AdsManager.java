package se.synenia.media.reader.ads;

import java.util.ArrayList;
import java.util.Objects;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.ads.api.AdsApi;
import se.synenia.media.reader.ads.hasadsloader.HasAdsLoader;
import se.synenia.media.reader.ads.storage.AdsStorage;
import se.synenia.media.reader.ads.storage.CacheAdsTransformer;

import unnamed.BooleanFlow;
import unnamed.Completable;
import unnamed.CompletableErrorPeek;
import unnamed.CompletableLimit;
import unnamed.FlowOutput;
import unnamed.FlowTransformer;
import unnamed.Logger;
import unnamed.SharedCallbacks;
import unnamed.TappedFlow;

/**
 * Combines stored and fetched interstitial ads, logging where each value came from.
 */
public class AdsManager {
  private final AdsStorage adsStorage;
  private final AdsApi adsApi;
  private final HasAdsLoader hasAdsLoader;

  public AdsManager(AdsApi adsApi, AdsStorage adsStorage, HasAdsLoader hasAdsLoader) {
    this.adsStorage = adsStorage;
    this.adsApi = adsApi;
    this.hasAdsLoader = hasAdsLoader;
  }

  public Completable clearOldItems() {
    Completable clearing = adsStorage.clearOldItems();
    CompletableErrorPeek withErrorLog = new CompletableErrorPeek(clearing, error -> logError(error));
    // Wraps the clear so errors are logged before being passed on, under a limit of 1.
    return new CompletableLimit(1, withErrorLog, SharedCallbacks.clearMapper);
  }

  /**
   * Get ad with adId from either storage or network.
   */
  public BooleanFlow<InterstitialAd> interstitialAd(int title, String interstitialAdId) {
    BooleanFlow<InterstitialAd> storageAd = adsStorage.loadInterstitialAd(interstitialAdId);
    TappedFlow fromStorage = new TappedFlow(
            storageAd,
            ad -> logInterstitialAdLoaded(interstitialAdId, title, ad),
            SharedCallbacks.errorConsumer,
            SharedCallbacks.completeAction
    );

    BooleanFlow<InterstitialAd> networkAd = adsApi.loadInterstitialAd(title, interstitialAdId);
    TappedFlow fromNetwork = new TappedFlow(
            networkAd,
            ad -> logInterstitialAdFetched(interstitialAdId, title, ad),
            SharedCallbacks.errorConsumer,
            SharedCallbacks.completeAction
    );

    // Shared so several subscribers reuse one storage read and one network request.
    return BooleanFlow.merge(fromStorage, fromNetwork)
            .share();
  }

  /**
   * Get ads for given title. Load remaining ad information from storage or network.
   */
  public BooleanFlow<TitleInterstitialAd> interstitialAds(int title) {
    // First asks whether the title has ads, then loads them only if so.
    return hasInterstitialAds(title)
            .transform(new LoadAdsTransformer())
            .share();
  }

  /**
   * Check existence of ads for given title.
   */
  private BooleanFlow<HasAdsLoader.HasAdsResult> hasInterstitialAds(int title) {
    return hasAdsLoader.hasAds(title)
            .share();
  }

  private static void logError(Throwable cause) {
    recordClearError(cause);
  }

  private static void logInterstitialAdLoaded(String adId, int title, InterstitialAd ad) {
    recordInterstitialLoaded(adId, title, ad);
  }

  private static void logInterstitialAdFetched(String adId, int title, InterstitialAd ad) {
    recordInterstitialFetched(adId, title, ad);
  }

  private static void recordClearError(Throwable cause) {
    Logger.logError(new Object[0]);
  }

  private static void recordInterstitialLoaded(String adId, int title, InterstitialAd ad) {
    Logger.log(new Object[0]);
  }

  private static void recordInterstitialFetched(String id, int title, InterstitialAd ad) {
    Logger.log(new Object[0]);
  }

  public class LoadAdsTransformer implements FlowTransformer {
    @Override
    public FlowOutput apply(BooleanFlow<HasAdsLoader.HasAdsResult> flowInput) {
      return flowInput
              .flatMap(hasAdsResult -> onHasAdsResult(hasAdsResult));
    }

    /**
     * With no ads an empty TitleInterstitialAd is sent and neither storage nor network is touched.
     */
    private FlowOutput onHasAdsResult(HasAdsLoader.HasAdsResult hasAdsResult) {
      int title = hasAdsResult.title;
      if (!hasAdsResult.hasAds) {
        return BooleanFlow.just(new TitleInterstitialAd(title));
      }

      BooleanFlow<TitleInterstitialAd> storageAds = adsStorage.loadInterstitialAds(title);
      TappedFlow fromStorage = new TappedFlow(
              storageAds,
              new TitleAdConsumer(title, TitleAdConsumer.FROM_STORAGE),
              SharedCallbacks.errorConsumer,
              SharedCallbacks.completeAction
      );

      // Network results go through CacheAdsTransformer with the same storage, so fetched ads are
      // written to storage.
      BooleanFlow<TitleInterstitialAd> networkAds = adsApi.loadInterstitialAds(title)
              .transform(new CacheAdsTransformer(adsStorage))
              .map(dataResult -> toTitleAd(title, dataResult));
      TappedFlow fromNetwork = new TappedFlow(
              networkAds,
              new TitleAdConsumer(title, TitleAdConsumer.FROM_NETWORK),
              SharedCallbacks.errorConsumer,
              SharedCallbacks.completeAction
      );

      // Storage and network values are both sent; a subscriber can get two results for one title.
      return BooleanFlow.merge(fromStorage, fromNetwork);
    }

    public static void logTitleAdsLoaded(int title, TitleInterstitialAd ads) {
      recordTitleAdsLoaded(title, ads);
    }

    public static void logTitleAdsCached(int title, TitleInterstitialAd ads) {
      recordTitleAdsCached(title, ads);
    }

    private static TitleInterstitialAd toTitleAd(int title, DataResult<TitleInterstitialAd> dataResult) {
      TitleInterstitialAd titleAd = dataResult.getData();
      return titleAd != null ? titleAd : new TitleInterstitialAd(title, new ArrayList<>());
    }

    private static void recordTitleAdsLoaded(int title, TitleInterstitialAd ads) {
      Logger.log(new Object[0]);
    }

    private static void recordTitleAdsCached(int title, TitleInterstitialAd ads) {
      Objects.toString(ads);
      Logger.log(new Object[0]);
    }
  }
}
