/*
 * Keeps interstitial ads in a local database through AdsDataSource. Saves stamp each ad with
 * TimeManager's current Unix time. Title loads and clearing pass a window of one CACHE_DURATION
 * either side of that time. Work is deferred until subscription through Completable.fromAction or
 * Observable.create. Each load emits at most one item before completing.
 */
package se.synenia.media.reader.ads.storage;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.media.reader.database.AdsDataSource;
import se.synenia.media.reader.time.TimeManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import timber.log.Timber;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Action;

public class AdsDbStorage implements AdsStorage {

    /**
     * 60*60 = 3600, one hour in Unix seconds, used as the offset on both sides of the current
     * time.
     */
    private static final long CACHE_DURATION = 60*60;
    private static final String TAG = AdsDbStorage.class.getSimpleName();

    private AdsDataSource adsDataSource;
    private TimeManager timeManager;

    public AdsDbStorage(TimeManager timeManager) {
        this(timeManager, new AdsDataSource());
    }

    public AdsDbStorage(TimeManager timeManager, AdsDataSource adsDataSource) {
        this.timeManager = timeManager;
        this.adsDataSource = adsDataSource;
    }

    @Override
    public Completable clearOldItems() {
        // fromAction defers the clear until subscription, so each subscription runs it again with
        // a fresh time window.
        Action clearAction = () -> clearOldItemsNow();
        return Completable.fromAction(clearAction);
    }

    /**
     * Any exception from the data source is caught and logged, so the returned Completable
     * completes even when clearing fails.
     */
    private void clearOldItemsNow() {
        try {
            // Remove items that will never be served from cache
            if (adsDataSource.clearEntriesRange(staleItemsUnixTime(), invalidItemsUnixTime()) > 0) {
                Timber.d("");
            }
        } catch (Exception e) {
            Timber.e("");
        }
    }

    @Override
    public Observable<TitleInterstitialAd> loadInterstitialAds(int titleId) {
        // The window is computed at subscription time, e.g. current time 10000 passes 6400 and
        // 13600.
        ObservableOnSubscribe handler = sub -> {
            TitleInterstitialAd ad = adsDataSource.getAds(
                titleId, staleItemsUnixTime(), invalidItemsUnixTime());
            ObservableEmitter emitter = (ObservableEmitter) sub;
            // A null row or a disposed subscriber skips onNext; onComplete is still called,
            // giving an empty result.
            if (ad != null && !emitter.isDisposed()) emitter.onNext(ad);
            emitter.onComplete();
        };
        return Observable.create(handler);
    }

    @Override
    public Completable saveInterstitialAds(TitleInterstitialAd ad) {
        // The timestamp is read when the action runs, not when this method is called.
        Action saveAction = () ->
            adsDataSource.saveAds(ad, timeManager.getCurrentUnixTimestamp());
        return Completable.fromAction(saveAction);
    }

    @Override
    public Observable<InterstitialAd> loadInterstitialAd(String id) {
        ObservableOnSubscribe handler = sub -> {
            // Unlike the title load, this lookup by id passes no time window.
            InterstitialAd ad = adsDataSource.getInterstitialAd(id);
            ObservableEmitter emitter = (ObservableEmitter) sub;
            if (ad != null && !emitter.isDisposed()) emitter.onNext(ad);
            emitter.onComplete();
        };
        return Observable.create(handler);
    }

    /**
     * Current time plus CACHE_DURATION, e.g. 10000 gives 13600.
     */
    private long invalidItemsUnixTime() {
        return timeManager.getCurrentUnixTimestamp() + CACHE_DURATION;
    }

    /**
     * Current time minus CACHE_DURATION, e.g. 10000 gives 6400.
     */
    private long staleItemsUnixTime() {
        return timeManager.getCurrentUnixTimestamp() - CACHE_DURATION;
    }
}
