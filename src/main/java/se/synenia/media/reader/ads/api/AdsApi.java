/*
 * Declares the two interstitial ad loads for a title: one ad picked by its id, or the title's full
 * ad result.
 */
package se.synenia.media.reader.ads.api;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.net.DataResult;

import io.reactivex.rxjava3.core.Observable;

public interface AdsApi {

    Observable<InterstitialAd> loadInterstitialAd(int titleId, String id);

    Observable<DataResult<TitleInterstitialAd>>
    loadInterstitialAds(int titleId);
}
