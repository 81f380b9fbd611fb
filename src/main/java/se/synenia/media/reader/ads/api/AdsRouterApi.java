/*
 * Fetches a title's interstitial ads from the repository that RepositoryFactory.INSTANCE supplies,
 * and maps each result through AdsTransforms.DATA_RESULT_TRANSFORMER. A single-ad lookup reuses
 * that stream and searches each result's ad list for the requested id.
 */
package se.synenia.media.reader.ads.api;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.utils.RepositoryFactory;

import unnamed.AdsTransforms;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.functions.Function;

public class AdsRouterApi implements AdsApi {

    public AdsRouterApi() {}

    @Override
    public Observable<InterstitialAd> loadInterstitialAd(int titleId, String id) {
        // Each emitted result is searched on its own, and a result without a match emits nothing,
        // so the stream can complete without any ad.
        return loadInterstitialAds(titleId)
            .flatMapMaybe(r -> findInterstitialAd(id, r));
    }

    @Override
    public Observable<DataResult<TitleInterstitialAd>> loadInterstitialAds(int titleId) {
        Observable<DataResult<TitleInterstitialAd>> requested = RepositoryFactory.INSTANCE.obtainRepo()
            .requestInterstitialAds(titleId);
        Function transformer = AdsTransforms.DATA_RESULT_TRANSFORMER;
        // Each result is mapped through the transformer as it arrives.
        return requested.map(transformer);
    }

    /**
     * Returns the first ad whose id equals the given id. Null data or no match gives an empty
     * Maybe, which flatMapMaybe drops.
     */
    private static Maybe<InterstitialAd> findInterstitialAd(String id, DataResult<TitleInterstitialAd> result) {
        TitleInterstitialAd data = result.getData();
        if (data != null) {
            for (InterstitialAd ad : data.getInterstitialAds()) {
                if (ad.getId().equals(id)) {
                    return Maybe.just(ad);
                }
            }
        }
        return Maybe.empty();
    }
}
