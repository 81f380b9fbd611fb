/*
 * Saves each passing result's ad data into AdsStorage, then re-emits that same result downstream.
 */
package se.synenia.media.reader.ads.storage;

import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;

public class CacheAdsTransformer implements ObservableTransformer<DataResult<TitleInterstitialAd>, DataResult<TitleInterstitialAd>> {

    public CacheAdsTransformer(AdsStorage adsStorage) {
        this.adsStorage = adsStorage;
    }
    private final AdsStorage adsStorage;

    @Override
    public Observable<DataResult<TitleInterstitialAd>> apply(Observable<DataResult<TitleInterstitialAd>> dataResultBooleanFlow) {
        // The result is emitted only after the save completes, and a failed save errors the
        // stream. A result with null data passes through without a save.
        return dataResultBooleanFlow.flatMapMaybe(r -> {
            TitleInterstitialAd d = r.getData();
            if (d != null) {
                return adsStorage.saveInterstitialAds(d)
                    .andThen(Maybe.just(r));
            }
            return Maybe.just(r);
        });
    }
}
