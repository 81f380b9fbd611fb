/*
 * Provides interstitial ad streams for titles by combining ads held in local storage with ads
 * fetched over the network, and logs each emission by its source. For a title, the has-ads check
 * feeds LoadAdsTransformer, which either emits one empty TitleInterstitialAd or merges the storage
 * and network streams, caching network results through CacheAdsTransformer. The public streams are
 * shared, so several subscribers reuse one upstream subscription. Clearing old stored items never
 * passes an error on to the caller.
 */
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

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import timber.log.Timber;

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
    Completable withErrorLog = clearing.doOnError(error -> logError(error));
    // Wraps the clear so errors are logged, then completes in place of the error.
    return withErrorLog.onErrorComplete();
  }

  /**
   * Get ad with adId from either storage or network.
   */
  public Observable<InterstitialAd> interstitialAd(int title, String interstitialAdId) {
    Observable<InterstitialAd> storageAd = adsStorage.loadInterstitialAd(interstitialAdId);
    Observable<InterstitialAd> fromStorage = storageAd.doOnNext(
            ad -> logInterstitialAdLoaded(interstitialAdId, title, ad)
    );

    Observable<InterstitialAd> networkAd = adsApi.loadInterstitialAd(title, interstitialAdId);
    Observable<InterstitialAd> fromNetwork = networkAd.doOnNext(
            ad -> logInterstitialAdFetched(interstitialAdId, title, ad)
    );

    // merge emits from both sources as they arrive, so a subscriber can get the stored ad first
    // and then the fetched one; share lets concurrent subscribers reuse a single storage load and
    // network request.
    return Observable.merge(fromStorage, fromNetwork)
            .share();
  }

  /**
   * Get ads for given title. Load remaining ad information from storage or network.
   */
  public Observable<TitleInterstitialAd> interstitialAds(int title) {
    // A title without ads yields one empty TitleInterstitialAd and never touches storage or the
    // network.
    return hasInterstitialAds(title)
            .compose(new LoadAdsTransformer())
            .share();
  }

  /**
   * Check existence of ads for given title.
   */
  private Observable<HasAdsLoader.HasAdsResult> hasInterstitialAds(int title) {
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
    Timber.e("");
  }

  private static void recordInterstitialLoaded(String adId, int title, InterstitialAd ad) {
    Timber.d("");
  }

  private static void recordInterstitialFetched(String id, int title, InterstitialAd ad) {
    Timber.d("");
  }

  /**
   * Non-static so it can reach this manager's storage and API; each has-ads result is flatMapped,
   * so several results produce interleaved ad streams.
   */
  public class LoadAdsTransformer implements ObservableTransformer<HasAdsLoader.HasAdsResult, TitleInterstitialAd> {
    @Override
    public ObservableSource<TitleInterstitialAd> apply(Observable<HasAdsLoader.HasAdsResult> flowInput) {
      return flowInput
              .flatMap(hasAdsResult -> onHasAdsResult(hasAdsResult));
    }

    private ObservableSource<TitleInterstitialAd> onHasAdsResult(HasAdsLoader.HasAdsResult hasAdsResult) {
      int title = hasAdsResult.title;
      if (!hasAdsResult.hasAds) {
        return Observable.just(new TitleInterstitialAd(title));
      }

      Observable<TitleInterstitialAd> storageAds = adsStorage.loadInterstitialAds(title);
      // TitleAdConsumer tags the source, so stored and network emissions go to different log
      // methods.
      Observable<TitleInterstitialAd> fromStorage = storageAds.doOnNext(
              new TitleAdConsumer(title, TitleAdConsumer.FROM_STORAGE)
      );

      // Network results are written to storage through CacheAdsTransformer before they are
      // unwrapped, and a result without data becomes an empty ad list, so every network emission
      // is non-null.
      Observable<TitleInterstitialAd> networkAds = adsApi.loadInterstitialAds(title)
              .compose(new CacheAdsTransformer(adsStorage))
              .map(dataResult -> toTitleAd(title, dataResult));
      Observable<TitleInterstitialAd> fromNetwork = networkAds.doOnNext(
              new TitleAdConsumer(title, TitleAdConsumer.FROM_NETWORK)
      );

      return Observable.merge(fromStorage, fromNetwork);
    }

    /**
     * Public and static so TitleAdConsumer can call these loggers.
     */
    public static void logTitleAdsLoaded(int title, TitleInterstitialAd ads) {
      recordTitleAdsLoaded(title, ads);
    }

    public static void logTitleAdsCached(int title, TitleInterstitialAd ads) {
      recordTitleAdsCached(title, ads);
    }

    private static TitleInterstitialAd toTitleAd(int title, DataResult<TitleInterstitialAd> dataResult) {
      TitleInterstitialAd titleAd = dataResult.getData();
      // Example: a DataResult with null data for title 5 maps to new TitleInterstitialAd(5, empty
      // list).
      return titleAd != null ? titleAd : new TitleInterstitialAd(title, new ArrayList<>());
    }

    private static void recordTitleAdsLoaded(int title, TitleInterstitialAd ads) {
      Timber.d("");
    }

    private static void recordTitleAdsCached(int title, TitleInterstitialAd ads) {
      Objects.toString(ads);
      Timber.d("");
    }
  }
}
