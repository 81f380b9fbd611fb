package se.synenia.media.reader.ads.api;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;

import unnamed.BooleanFlow;

public interface AdsApi {

    /**
     * Looks up one ad by its id within the ads loaded for the given title.
     */
    BooleanFlow<InterstitialAd> loadInterstitialAd(int titleId, String id);

    BooleanFlow<DataResult<TitleInterstitialAd>>
    loadInterstitialAds(int titleId);
}
