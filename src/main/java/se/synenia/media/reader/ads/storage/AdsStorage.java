/*
 * Declares ad storage: save a title's ads, load them by title, load a single ad by its id, and
 * clear old entries.
 */
package se.synenia.media.reader.ads.storage;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;

public interface AdsStorage {

    Completable clearOldItems();

    Observable<TitleInterstitialAd> loadInterstitialAds(int titleId);

    Completable saveInterstitialAds(TitleInterstitialAd interstitialAd);

    Observable<InterstitialAd> loadInterstitialAd(String id);
}
