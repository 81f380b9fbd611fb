/*
 * Declares a per-title ads check whose answer, HasAdsResult, pairs the title id with whether that
 * title has ads.
 */
package se.synenia.media.reader.ads.hasadsloader;

import io.reactivex.rxjava3.core.Observable;

public interface HasAdsLoader {

    class HasAdsResult {

        public final boolean hasAds;
        public final int title;

        public HasAdsResult(int title, boolean hasAds){
            this.hasAds = hasAds;
            this.title = title;
        }
    }

    Observable<HasAdsResult> hasAds(int titleId);
}
