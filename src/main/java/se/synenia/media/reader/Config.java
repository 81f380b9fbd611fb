/*
 * Supplies the content and privacy policy URLs, taking a variant override when it is non-null and
 * a built-in default otherwise.
 */
package se.synenia.media.reader;

import se.synenia.domain.model.ArticleInfo;

public interface Config {
    static String resolveBaseUrl() {
        String override = ApplicationVariantConfiguration.contentUrlOverride;
        return override == null ? "https://content.reader.example" : override;
    }

    static String resolvePrivacyPolicyUrl() {
        String override = ApplicationVariantConfiguration.privacyPolicyUrlToOverride;
        return override == null ? "https://www.reader.example/legal/privacy-policy/" : override;
    }

    /**
     * Interface fields are static final, so these are computed once when Config is initialized and
     * later override changes are not seen.
     */
    String baseUrl = resolveBaseUrl();
    String baseJsonRpcUrl = baseUrl + "/api/v2/";
    String privacyPolicyUrl = resolvePrivacyPolicyUrl();

    // When non-null, this forces the article type regardless of backend setting.
    ArticleInfo.PageFormatType forcedArticleType = null;
}
