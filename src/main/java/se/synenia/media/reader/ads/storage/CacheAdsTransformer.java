package se.synenia.media.reader.ads.storage;

import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;

import unnamed.AdsTransformer;
import unnamed.BooleanFlow;
import unnamed.MaybeFlow;

public class CacheAdsTransformer implements AdsTransformer {

    public CacheAdsTransformer(AdsStorage adsStorage) {
        this.adsStorage = adsStorage;
    }
    private final AdsStorage adsStorage;

    @Override
    public MaybeFlow<DataResult<TitleInterstitialAd>> apply(BooleanFlow<DataResult<TitleInterstitialAd>> dataResultBooleanFlow) {
        // Data is saved before the result is re-emitted, so a failed save fails the whole stream.
        return dataResultBooleanFlow.flatMapMaybe(r -> {
            TitleInterstitialAd d = r.getData();
            if (d != null) {
                return adsStorage.saveInterstitialAds(d)
                    .andThen(BooleanFlow.just(r));
            }
            // Results without data are passed on unchanged and nothing is stored.
            return BooleanFlow.just(r);
        });
    }
}
