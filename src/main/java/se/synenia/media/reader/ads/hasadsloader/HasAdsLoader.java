package se.synenia.media.reader.ads.hasadsloader;

import unnamed.BooleanFlow;

public interface HasAdsLoader {

    /**
     * Immutable pair tying the answer to the title it was asked for.
     */
    class HasAdsResult {

        public final boolean hasAds;
        public final int title;

        public HasAdsResult(int title, boolean hasAds){
            this.hasAds = hasAds;
            this.title = title;
        }
    }

    BooleanFlow<HasAdsResult> hasAds(int titleId);
}
