/*
 * Decides whether a title has ads by reading the app configuration from AppConfigurationManager,
 * turning each configuration result into a HasAdsResult for that title.
 */
package se.synenia.media.reader.ads.hasadsloader;

import java.util.List;

import se.synenia.domain.model.AppConfigResult;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;

import io.reactivex.rxjava3.core.Observable;

public class AppConfigHasAdsLoader implements HasAdsLoader {

    private AppConfigurationManager appConfigurationManager;

    public AppConfigHasAdsLoader(AppConfigurationManager appConfigurationManager) {
        this.appConfigurationManager = appConfigurationManager;
    }

    @Override
    public Observable<HasAdsResult> hasAds(int titleId) {
        return appConfigurationManager.requestAppConfiguration(false)
            .map(v -> toHasAdsResult(titleId, v));
    }

    /**
     * An error result, or a null titlesWithAds list, yields false. Otherwise the flag is the
     * list's membership test, e.g. list [3, 7] with title 7 gives true.
     */
    public static HasAdsResult toHasAdsResult(int titleId, AppConfigResult r) {
        if (r.isError()) {
            return new HasAdsResult(titleId, false);
        }
        // Any result that is not an error is cast to Success.
        AppConfigResult.Success s = (AppConfigResult.Success) r;
        List<Integer> t = s.getAppConfig().titlesWithAds;
        return new HasAdsResult(titleId,t != null && t.contains(titleId));
    }
}
