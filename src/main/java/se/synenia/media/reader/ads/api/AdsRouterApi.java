package se.synenia.media.reader.ads.api;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.utils.RepositoryFactory;

import unnamed.AdsTransforms;
import unnamed.BooleanFlow;
import unnamed.EmptyMaybe;
import unnamed.MaybeFlow;
import unnamed.ResultTransformer;
import unnamed.SourceFlow;

public class AdsRouterApi implements AdsApi {

    public AdsRouterApi() {}

    @Override
    public BooleanFlow<InterstitialAd> loadInterstitialAd(int titleId, String id) {
        // Refetches the whole title list each call; emits nothing when the list has no data or no
        // ad matches id.
        return loadInterstitialAds(titleId)
            .flatMapMaybe(r -> findInterstitialAd(id, r));
    }

    @Override
    public BooleanFlow<DataResult<TitleInterstitialAd>> loadInterstitialAds(int titleId) {
        BooleanFlow<DataResult<TitleInterstitialAd>> requested = RepositoryFactory.INSTANCE.obtainRepo()
            .requestInterstitialAds(titleId);
        ResultTransformer transformer = AdsTransforms.DATA_RESULT_TRANSFORMER;
        // The transformer and the 1 are passed through as given; their effect lives in SourceFlow.
        return new SourceFlow(requested, transformer, 1);
    }

    private static MaybeFlow<InterstitialAd> findInterstitialAd(String id, DataResult<TitleInterstitialAd> result) {
        TitleInterstitialAd data = result.getData();
        if (data != null) {
            // First ad whose id equals the requested id wins, so duplicate ids resolve to the
            // earliest in list order.
            for (InterstitialAd ad : data.getInterstitialAds()) {
                // Assumes every ad has a non-null id; a null id would throw here.
                if (ad.getId().equals(id)) {
                    return BooleanFlow.just(ad);
                }
            }
        }
        // An error result or a missing match both end as an empty Maybe, not an error.
        return EmptyMaybe.INSTANCE;
    }
}
