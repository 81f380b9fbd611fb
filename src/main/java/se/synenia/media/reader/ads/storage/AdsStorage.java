package se.synenia.media.reader.ads.storage;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;

import unnamed.BooleanFlow;
import unnamed.Completable;

public interface AdsStorage {

    /**
     * Removes cached ads outside the freshness window.
     */
    Completable clearOldItems();

    BooleanFlow<TitleInterstitialAd> loadInterstitialAds(int titleId);

    Completable saveInterstitialAds(TitleInterstitialAd interstitialAd);

    BooleanFlow<InterstitialAd> loadInterstitialAd(String id);
}
