/*
 * Read-only contract for build and app settings: name, variant and version, the parts of the auth
 * redirect URI, client credentials, overrides for the content and privacy-policy URLs, consent and
 * text-to-speech defaults, and analytics reporter configurations. Implementations supply every
 * value, and nothing here computes one.
 */
package unnamed;

import java.util.List;

public interface AppConfig {
    String getDefaultTtsVoice();

    List getAnalyticsReporterConfigurations();

    String getAppName();

    String getAppVariant();

    String getAuthRedirectBasePath();

    String getAuthRedirectHost();

    String getAuthRedirectLoginPathSuffix();

    String getAuthRedirectLogoutErrorPathSuffix();

    String getAuthRedirectLogoutPathSuffix();

    String getAuthRedirectScheme();

    String getClientId();

    String getClientSecret();

    String getSchibstedAccountSDKRedirectURI();

    String getContentUrlOverride();

    boolean getShouldClearIssues();

    boolean getShowVoiceSelectPage();

    boolean isTtsEnabledByDefault();

    String getPrivacyPolicyUrlToOverride();

    boolean getUseCmp();

    String getVersionName();

    public int getVersionCode();
}
