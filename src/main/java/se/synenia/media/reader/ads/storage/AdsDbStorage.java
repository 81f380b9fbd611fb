package se.synenia.media.reader.ads.storage;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.media.reader.database.AdsDataSource;
import se.synenia.media.reader.time.TimeManager;

import unnamed.ActionCompletable;
import unnamed.BooleanFlow;
import unnamed.Completable;
import unnamed.EmitterHandler;
import unnamed.ErrorLogger;
import unnamed.FlowEmitter;
import unnamed.FlowSource;
import unnamed.StorageAction;

public class AdsDbStorage implements AdsStorage {

    /**
     * In seconds, matching the Unix timestamps used: 3600, so one hour either side of now.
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
        StorageAction clearAction = () -> clearOldItemsNow();
        return new ActionCompletable(clearAction, 4);
    }

    private void clearOldItemsNow() {
        try {
            // Remove items that will never be served from cache
            if (adsDataSource.clearEntriesRange(staleItemsUnixTime(), invalidItemsUnixTime()) > 0) {
                ErrorLogger.log(new Object[0]);
            }
        } catch (Exception e) {
            ErrorLogger.logError(new Object[0]);
        }
    }

    @Override
    public BooleanFlow<TitleInterstitialAd> loadInterstitialAds(int titleId) {
        // Reads with the same window as cleanup, so expired rows are never served even before they
        // are cleared.
        EmitterHandler handler = sub -> {
            TitleInterstitialAd ad = adsDataSource.getAds(
                titleId, staleItemsUnixTime(), invalidItemsUnixTime());
            FlowEmitter emitter = (FlowEmitter) sub;
            // A null row or a disposed subscriber skips onSuccess; onComplete is still called,
            // giving an empty result.
            if (ad != null && !emitter.isDisposed()) emitter.onSuccess(ad);
            emitter.onComplete();
        };
        return new FlowSource(handler, 1);
    }

    @Override
    public Completable saveInterstitialAds(TitleInterstitialAd ad) {
        StorageAction saveAction = () ->
            adsDataSource.saveAds(ad, timeManager.getCurrentUnixTimestamp());
        return new ActionCompletable(saveAction, 4);
    }

    @Override
    public BooleanFlow<InterstitialAd> loadInterstitialAd(String id) {
        EmitterHandler handler = sub -> {
            InterstitialAd ad = adsDataSource.getInterstitialAd(id);
            FlowEmitter emitter = (FlowEmitter) sub;
            if (ad != null && !emitter.isDisposed()) emitter.onSuccess(ad);
            emitter.onComplete();
        };
        return new FlowSource(handler, 1);
    }

    /**
     * With now at 1000, this is 4600.
     */
    private long invalidItemsUnixTime() {
        return timeManager.getCurrentUnixTimestamp() + CACHE_DURATION;
    }

    /**
     * With now at 1000, this is -2600.
     */
    private long staleItemsUnixTime() {
        return timeManager.getCurrentUnixTimestamp() - CACHE_DURATION;
    }
}
