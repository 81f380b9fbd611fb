/*
 * Converts a stored app configuration into the domain AppConfig model. toAppConfig maps each
 * section in turn (authentication, consent management, favorites, tab pages, in-app products,
 * title page, context token and collective work mode) into locals, then passes them positionally
 * to the AppConfig constructor. When a start page is present, getStartPageData maps its colors,
 * top bar and layout parts, handing banner targets to buildBannerTarget and title-group components
 * to buildComponentHolder. All methods are static and keep no state. Unmatched auth, consent or
 * tab enum values throw NoWhenBranchMatchedException, while unmatched start page parts and banner
 * targets become null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.NoWhenBranchMatchedException;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AppConfigFavorites;
import se.synenia.domain.model.startpage.banner.BannerTargetAppData;
import se.synenia.domain.model.startpage.banner.BannerTargetIssueData;
import se.synenia.domain.model.startpage.banner.BannerTargetLinkData;
import se.synenia.storage.model.appconfig.AppConfigurationStorage;
import se.synenia.storage.model.appconfig.DidomiCmp;
import se.synenia.storage.model.appconfig.InAppProducts;
import se.synenia.storage.model.appconfig.NoAuthModule;
import se.synenia.storage.model.appconfig.NoCmp;
import se.synenia.storage.model.appconfig.OAuth2AuthorizationCode;
import se.synenia.storage.model.appconfig.PrenlyCmp;
import se.synenia.storage.model.appconfig.Spid;
import se.synenia.storage.model.appconfig.TabPage;
import se.synenia.storage.model.appconfig.UserPass;
import se.synenia.storage.model.appconfig.UsercentricsCmp;
import se.synenia.storage.model.startpage.BannerImage;
import se.synenia.storage.model.startpage.banner.BannerTargetApp;
import se.synenia.storage.model.startpage.banner.BannerTargetEmpty;
import se.synenia.storage.model.startpage.banner.BannerTargetIssue;
import se.synenia.storage.model.startpage.banner.BannerTargetLink;
import se.synenia.storage.model.startpage.banner.BannerTargetLogin;

/**
 * Declared abstract and holding only static methods, so callers use it without creating an
 * instance.
 */
public abstract class AppConfigMapper {

    /**
     * Builds the domain config section by section and then calls the AppConfig constructor once,
     * so argument order in that call must match the constructor's parameter order. The tab page
     * list, in-app product list and settings object are dereferenced with no null check, so the
     * stored config must supply all three or a NullPointerException results. An auth or consent
     * manager subtype that no branch handles aborts the whole mapping with
     * NoWhenBranchMatchedException rather than yielding a partial config.
     */
    public static AppConfig toAppConfig(AppConfigurationStorage appConfig) {
        final se.synenia.domain.model.Auth auth;
        // The instanceof checks run before the null check; a null auth fails every instanceof test
        // and so reaches the explicit null branch further down instead of the throwing else.
        if (appConfig.getAuth()instanceof OAuth2AuthorizationCode oauth2) {
            var oauth2Config = oauth2.getConfig();
            se.synenia.domain.model.OAuth2AuthorizationCode.Config config = null;
            // A missing stored config maps to a null domain config, but when it is present its
            // oauth2 section is read three times without a check, so that section must also be
            // present.
            if (oauth2Config != null) {
                final var externalLogoutUrl = oauth2Config.getExternalLogoutUrl();
                final var authorizationEndpoint = oauth2Config.getOauth2().getAuthorizationEndpoint();
                final var clientId = oauth2Config.getOauth2().getClientId();
                final var scope = oauth2Config.getOauth2().getScope();
                final var oauth2Obj = new se.synenia.domain.model.OAuth2AuthorizationCode.Oauth2(authorizationEndpoint, clientId, scope);

                config = new se.synenia.domain.model.OAuth2AuthorizationCode.Config(externalLogoutUrl, oauth2Obj);
            }
            // The enabled and showLogin flags are copied whether or not a config was found, so an
            // auth with a null config can still be enabled.
            auth = new se.synenia.domain.model.OAuth2AuthorizationCode(oauth2.getEnabled(), oauth2.getShowLogin(), config);
        } else if (appConfig.getAuth()instanceof Spid spid) {
            var spidConfig = spid.getConfig();
            se.synenia.domain.model.Spid.Config config = null;
            // As with OAuth2, a missing config gives a null domain config, while a present config
            // must also carry its oauth2 section with the public and server client ids.
            if (spidConfig != null) {
                final var apiEnvironment = spidConfig.getApiEnvironment();
                final var publicClientId = spidConfig.getOauth2().getPublicClientId();
                final var serverClientId = spidConfig.getOauth2().getServerClientId();

                config = new se.synenia.domain.model.Spid.Config(apiEnvironment, new se.synenia.domain.model.Spid.Oauth2(publicClientId, serverClientId));
            }
            auth = new se.synenia.domain.model.Spid(spid.getEnabled(), spid.getShowLogin(), config);
        } else if (appConfig.getAuth()instanceof UserPass userPass) {
            // User/password auth carries only the two flags and has no config section to map.
            auth = new se.synenia.domain.model.UserPass(userPass.getEnabled(), userPass.getShowLogin());
        } else if (appConfig.getAuth() == null) {
            // Null stored auth stays null in the domain model, unlike the consent manager below,
            // which falls back to a NoCmp object instead.
            auth = null;
        } else if (appConfig.getAuth()instanceof NoAuthModule noAuthModule) {
            auth = new se.synenia.domain.model.NoAuthModule(noAuthModule.getEnabled(), noAuthModule.getShowLogin());
        } else {
            // Any other Auth subtype is rejected here, so adding a new stored auth type requires a
            // new branch above.
            throw new NoWhenBranchMatchedException();
        }

        final se.synenia.domain.consentmanagement.Cmp cmp;
        // The Prenly branch reads config, texts, introduction and custom settings without null
        // checks, so a Prenly consent manager must carry all of them.
        if (appConfig.getCmp() instanceof PrenlyCmp prenlyCmp) {
            var prenlyConfig = prenlyCmp.getConfig();
            var purposes = new ArrayList<se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyPurposes>();
            // Purposes are copied one to one in stored order; an empty stored list gives an empty
            // domain list. Only id, heading and HTML description are carried over.
            for (PrenlyCmp.Config.PrenlyPurposesTO purpose : prenlyConfig.getTexts().getPurposes()) {
                purposes.add(new se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyPurposes(
                    purpose.getId(),
                    purpose.getHeading(),
                    purpose.getDescriptionHtml()
                ));
            }
            // Assembles the domain Prenly consent manager from the feature-by-purpose map
            // (converted by FeatureMapper), the version hash, and a config holding the
            // introduction text, custom settings text, purposes list and the two consent expiry
            // values.
            cmp = new se.synenia.domain.consentmanagement.PrenlyCmp(
                FeatureMapper.toFeatureByPurpose(prenlyCmp.getFeatureByPurpose()),
                prenlyCmp.getVersionHash(),
                new se.synenia.domain.consentmanagement.PrenlyCmp.Config(
                    new se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTexts(
                        new se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTextComponent(prenlyConfig.getTexts().getIntroduction().getHeading(),
                            prenlyConfig.getTexts().getIntroduction().getDescriptionHtml()),
                        new se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTextComponent(prenlyConfig.getTexts().getCustomSettings().getHeading(),
                            prenlyConfig.getTexts().getCustomSettings().getDescriptionHtml()),
                        purposes), prenlyConfig.getConsentExpiresIn(), prenlyConfig.getFullyRejectedConsentExpiresIn()));
        } else if (appConfig.getCmp() instanceof DidomiCmp didomiCmp) {
            // Maps Didomi consent settings: API key, notice id, the functional, analytical and
            // marketing purpose ids, and the vendor-ids-by-feature map via
            // FeatureMapper.mapByFeature. The config and its purpose ids must be non-null.
            cmp = new se.synenia.domain.consentmanagement.DidomiCmp(
                FeatureMapper.toFeatureByPurpose(didomiCmp.getFeatureByPurpose()),
                didomiCmp.getVersionHash(),
                new se.synenia.domain.consentmanagement.DidomiCmp.Config(didomiCmp.getConfig().getApiKey(),
                    didomiCmp.getConfig().getNoticeId(),
                    new se.synenia.domain.consentmanagement.DidomiCmp.Config.PurposeIds(
                        didomiCmp.getConfig().getPurposeIds().getFunctional(),
                        didomiCmp.getConfig().getPurposeIds().getAnalytical(),
                        didomiCmp.getConfig().getPurposeIds().getMarketing()),
                    FeatureMapper.mapByFeature(didomiCmp.getConfig().getVendorIdsByFeature())));
        } else if (appConfig.getCmp() instanceof UsercentricsCmp usercentricsCmp) {
            // Usercentrics carries only a settings id and a service-ids-by-feature map in its
            // config, next to the shared feature-by-purpose map and version hash.
            cmp = new se.synenia.domain.consentmanagement.UsercentricsCmp(
                FeatureMapper.toFeatureByPurpose(usercentricsCmp.getFeatureByPurpose()),
                usercentricsCmp.getVersionHash(),
                new se.synenia.domain.consentmanagement.UsercentricsCmp.Config(usercentricsCmp.getConfig().getSettingsId(),
                    FeatureMapper.mapByFeature(usercentricsCmp.getConfig().getServiceIdsByFeature())));
        } else if (appConfig.getCmp() instanceof NoCmp || appConfig.getCmp() == null) {
            // Both an explicit NoCmp and a missing consent manager land here, so the domain cmp is
            // never null: every branch either assigns an object or throws.
            cmp = new se.synenia.domain.consentmanagement.NoCmp();
        } else {
            throw new NoWhenBranchMatchedException();
        }

        // Favorites stay null when absent; when present only the titlesEnabled flag is carried
        // over.
        AppConfigFavorites favorites = null;
        if (appConfig.getFavorites() != null) {
            var configFavorites = appConfig.getFavorites();
            favorites = new AppConfigFavorites(configFavorites.getTitlesEnabled());
        }

        // Tab pages are mapped in stored order, each getting its type and icon translated by
        // constant name and its optional custom tab properties copied.
        var tabPages = new ArrayList<se.synenia.domain.model.startpage.TabPage>();
        for (TabPage tabPage : appConfig.getTabPages()) {
            // Switching on a null stored type throws NullPointerException, as Java does for enum
            // switches. The default branch is reached only by a stored constant not listed here,
            // so new stored constants need a case here.
            se.synenia.domain.model.startpage.TabPage.TabPageType type = switch (tabPage.type) {
                case START -> se.synenia.domain.model.startpage.TabPage.TabPageType.START;
                case ARCHIVE -> se.synenia.domain.model.startpage.TabPage.TabPageType.ARCHIVE;
                case MY_CONTENT -> se.synenia.domain.model.startpage.TabPage.TabPageType.MY_CONTENT;
                case TITLE_PAGE -> se.synenia.domain.model.startpage.TabPage.TabPageType.TITLE_PAGE;
                case PODCASTS -> se.synenia.domain.model.startpage.TabPage.TabPageType.PODCASTS;
                case SETTINGS -> se.synenia.domain.model.startpage.TabPage.TabPageType.SETTINGS;
                case CUSTOM -> se.synenia.domain.model.startpage.TabPage.TabPageType.CUSTOM;
                case UNKNOWN -> se.synenia.domain.model.startpage.TabPage.TabPageType.UNKNOWN;
                default -> throw new NoWhenBranchMatchedException();
            };
            // Same pattern as the type switch: each stored icon maps to the domain icon of the
            // same name, and an unlisted constant throws.
            se.synenia.domain.model.startpage.TabPage.TabPageIcon icon = switch (tabPage.icon) {
                case CART -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.CART;
                case CLOCK -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.CLOCK;
                case CONTACT -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.CONTACT;
                case DOWNLOAD -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.DOWNLOAD;
                case GEAR -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.GEAR;
                case HOUSE -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.HOUSE;
                case LINK -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.LINK;
                case LIST -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.LIST;
                case MAGNIFIER -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.MAGNIFIER;
                case MICROPHONE -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.MICROPHONE;
                case NEWS -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.NEWS;
                case NEWSPAPER -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.NEWSPAPER;
                case TOOLS -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.TOOLS;
                case USER_WITH_PAPER -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.USER_WITH_PAPER;
                case VIDEO -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.VIDEO;
                case WEB -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.WEB;
                case UNKNOWN -> se.synenia.domain.model.startpage.TabPage.TabPageIcon.UNKNOWN;
                default -> throw new NoWhenBranchMatchedException();
            };
            // Custom tab properties are only built when the stored tab has them; otherwise the
            // domain tab gets null. When present, its extra HTTP headers and URL are copied.
            tabPages.add(new se.synenia.domain.model.startpage.TabPage(icon,
                tabPage.name,
                type,
                (tabPage.customTabProperties) != null ?
                    new se.synenia.domain.model.startpage.TabPage.CustomTabProperties(tabPage.customTabProperties.extraHttpHeaders, tabPage.customTabProperties.url) : null
            ));
        }

        // Each stored product becomes a new domain object with its fields copied by direct
        // assignment, preserving list order and count.
        var inAppProducts = new ArrayList<se.synenia.domain.model.InAppProducts>();
        for (InAppProducts inAppProduct : appConfig.getInAppProducts()) {
            var product = new se.synenia.domain.model.InAppProducts();
            product.packageName = inAppProduct.packageNam;
            product.productName = inAppProduct.productName;
            product.purchaseType = inAppProduct.purchaseType;
            product.purchaseKind = inAppProduct.purchaseKind;
            product.titleIds = inAppProduct.titleIds;
            product.active = inAppProduct.active;
            inAppProducts.add(product);
        }

        // The title page stays null when absent; otherwise only its enabled flag is copied.
        se.synenia.domain.model.TitlePage titlePage = null;
        if (appConfig.getTitlePage() != null) {
            titlePage = new se.synenia.domain.model.TitlePage();
            titlePage.enabled = appConfig.getTitlePage().enabled;
        }

        // The context token stays null when absent; otherwise its enabled flag (read through
        // isEnabled) and API URL are copied.
        se.synenia.domain.model.ContextToken contextToken = null;
        if (appConfig.getContextToken() != null) {
            contextToken = new se.synenia.domain.model.ContextToken();
            contextToken.enabled = appConfig.getContextToken().isEnabled();
            contextToken.apiUrl = appConfig.getContextToken().apiUrl;
        }

        // First mode whose JSON value matches the stored one, or null
        AppConfig.CollectiveWorkMode collectiveWorkMode = null;
        for (AppConfig.CollectiveWorkMode mode : AppConfig.CollectiveWorkMode.values()) {
            // Objects.equals tolerates a null stored value: null matches a mode only if that
            // mode's JSON value is itself null, otherwise the loop finds nothing and the mode
            // stays null.
            if (Objects.equals(mode.getJsonValue(), appConfig.getCollectiveWorkMode())) {
                collectiveWorkMode = mode;
                break;
            }
        }

        // The tab page and product lists are copied into fresh ArrayLists at this call. The start
        // page is mapped only when present, which is the precondition getStartPageData relies on.
        // The final argument is always false.
        return new AppConfig(
            appConfig.getAppName(),
            appConfig.getArchiveDatepickerEarliestDate(),
            auth,
            cmp,
            favorites,
            appConfig.isAppHasIssueSearch(),
            appConfig.getStartPageArchive(),
            appConfig.isSharingEnabled(),
            appConfig.getTopBarBackgroundColor(),
            appConfig.getTabBarSelectedTextColor(),
            appConfig.getTabBarBackgroundColor(),
            new ArrayList<>(tabPages),
            new ArrayList<>(inAppProducts),
            appConfig.getTitlesWithAds(),
            (appConfig.getStartPage() != null) ?
                getStartPageData(appConfig) : null,
            appConfig.getMediaHost(),
            new se.synenia.domain.model.AppConfigSettings(
                appConfig.getSettings().getAccountDeleteUrl()),
            appConfig.getAppHasLogin(),
            appConfig.getArchiveTitleSingleSelect(),
            appConfig.getAppRating(),
            titlePage,
            contextToken,
            collectiveWorkMode,
            false
        );
    }

    /**
     * Requires a non-null start page, along with its top bar, layout and layout parts, since each
     * is dereferenced directly; toAppConfig checks the start page before calling. Builds the
     * result by copying the colors and background image, then the top bar, then the layout.
     */
    public static se.synenia.domain.model.StartPageData getStartPageData(AppConfigurationStorage appConfig) {
            se.synenia.domain.model.StartPageData startPageData = new se.synenia.domain.model.StartPageData();
            startPageData.setBackgroundColor(appConfig.getStartPage().getBackgroundColor());
            startPageData.setPrimaryColor(appConfig.getStartPage().getPrimaryColor());
            startPageData.setSecondaryColor(appConfig.getStartPage().getSecondaryColor());
            startPageData.setBackgroundImage(appConfig.getStartPage().getBackgroundImage());
            // The top bar is rebuilt field by field: background color, image, text color and
            // hidden flag.
            var dTopBar = new se.synenia.domain.model.startpage.StartPageTopBar();
            dTopBar.backgroundColor = appConfig.getStartPage().getTopBar().backgroundColor;
            dTopBar.image = appConfig.getStartPage().getTopBar().image;
            dTopBar.textColor = appConfig.getStartPage().getTopBar().textColor;
            dTopBar.hidden = appConfig.getStartPage().getTopBar().hidden;
            startPageData.setTopBar(dTopBar);
            var dLayout = new se.synenia.domain.model.StartPageLayout();
            // The layout type is copied as is; the parts stream below produces the mapped list.
            dLayout.setType(appConfig.getStartPage().getLayout().getType());
            // Unknown part types map to null and are left out
            dLayout.setParts(new ArrayList<>(appConfig.getStartPage().getLayout().getParts().stream().<se.synenia.domain.model.startpage.StartPagePart>map(StartPagePart-> {
                // The instanceof chain returns at the first matching type, so a part that is an
                // instance of more than one listed type takes the earliest branch. Mapped parts
                // keep stored order after nulls are filtered out. For example, parts [Articles,
                // some unlisted type, Text] become [Articles, Text].
                if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartArticles) {
                    // Article parts keep their id. Their titles are copied into a new ArrayList,
                    // while every other parameter is passed through a setter unchanged.
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartArticles();
                    dPart.id = ((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).id;
                    var dParams = new se.synenia.domain.model.startpage.ArticlesParams();
                    dParams.setHeader(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getHeader());
                    dParams.setDescription(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getDescription());
                    dParams.setTitles(new ArrayList<>(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getTitles()));
                    dParams.setIssueId(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getIssueId());
                    dParams.setShowAudioPlayAll(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getShowAudioPlayAll());
                    dParams.setShowAudioPlayAndQueue(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getShowAudioPlayAndQueue());
                    dParams.setBackgroundColor(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getBackgroundColor());
                    dParams.setArticleBackgroundColor(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getArticleBackgroundColor());
                    dParams.setArticleImageBackgroundColor(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getArticleImageBackgroundColor());
                    dParams.setHeaderTextColor(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getHeaderTextColor());
                    dParams.setDescriptionTextColor(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getDescriptionTextColor());
                    dParams.setArticleLabelTextColor(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getArticleLabelTextColor());
                    dParams.setArticleHeadingTextColor(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getArticleHeadingTextColor());
                    dParams.setArticleExcerptTextColor(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getArticleExcerptTextColor());
                    dParams.setPlayIconColor(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getPlayIconColor());
                    dParams.setQueueIconColor(((se.synenia.storage.model.startpage.StartPagePartArticles)StartPagePart).params.getQueueIconColor());
                    dPart.params = dParams;
                    return dPart;
                } else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader) {
                    // Latest-issue header parts carry no id. Unlike the articles branch, titles
                    // are set directly without wrapping in a new list, the secondary text color is
                    // read from the mSecondaryTextColor field rather than a getter, and buttonText
                    // and showIssueDownloadButton are assigned as fields.
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartLatestIssueHeader();
                    var dParams = new se.synenia.domain.model.LatestIssueParams();
                    dParams.setHeader(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.getHeader());
                    dParams.setSubheader(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.getSubheader());
                    dParams.setTitles(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.getTitles());
                    dParams.setIssueId(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.getIssueId());
                    dParams.setLogotype(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.getLogotype());
                    dParams.setBackgroundColor(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.getBackgroundColor());
                    dParams.setDescriptionBackgroundColor(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.getDescriptionBackgroundColor());
                    dParams.setPrimaryTextColor(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.getPrimaryTextColor());
                    dParams.setSecondaryTextColor(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.mSecondaryTextColor);
                    dParams.setButtonBackroundColor(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.getButtonBackroundColor());
                    dParams.setButtonTextColor(((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.getButtonTextColor());
                    dParams.buttonText = ((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.buttonText;
                    dParams.showIssueDownloadButton = ((se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader)StartPagePart).params.showIssueDownloadButton;
                    dPart.params = dParams;
                    return dPart;
                } else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartSingleIssue) {
                    // Single-issue parts carry no id. All parameters are public fields copied one
                    // by one: titles, issue id, headers, colors and the download button flag.
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartSingleIssue();
                    var dParams = new se.synenia.domain.model.startpage.SingleIssueStartPageComponentParams();
                    dParams.titles = ((se.synenia.storage.model.startpage.StartPagePartSingleIssue)StartPagePart).params.titles;
                    dParams.issueId = ((se.synenia.storage.model.startpage.StartPagePartSingleIssue)StartPagePart).params.issueId;
                    dParams.header = ((se.synenia.storage.model.startpage.StartPagePartSingleIssue)StartPagePart).params.header;
                    dParams.subHeader = ((se.synenia.storage.model.startpage.StartPagePartSingleIssue)StartPagePart).params.subHeader;
                    dParams.backgroundColor = ((se.synenia.storage.model.startpage.StartPagePartSingleIssue)StartPagePart).params.backgroundColor;
                    dParams.textColorHeader = ((se.synenia.storage.model.startpage.StartPagePartSingleIssue)StartPagePart).params.textColorHeader;
                    dParams.textColorSubheader = ((se.synenia.storage.model.startpage.StartPagePartSingleIssue)StartPagePart).params.textColorSubheader;
                    dParams.textColorBody = ((se.synenia.storage.model.startpage.StartPagePartSingleIssue)StartPagePart).params.textColorBody;
                    dParams.buttonColor = ((se.synenia.storage.model.startpage.StartPagePartSingleIssue)StartPagePart).params.buttonColor;
                    dParams.showIssueDownloadButton = ((se.synenia.storage.model.startpage.StartPagePartSingleIssue)StartPagePart).params.showIssueDownloadButton;
                    dPart.params = dParams;
                    return dPart;
                } else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartBanner) {
                    // Banner images are copied in order, taking only size class and source. The
                    // target goes through buildBannerTarget, which throws NullPointerException for
                    // a null target, so every stored banner must have one.
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartBanner();
                    var bannerImages = new ArrayList<se.synenia.domain.model.startpage.BannerImage>();
                    for (BannerImage image : ((se.synenia.storage.model.startpage.StartPagePartBanner) StartPagePart).params.images) {
                        var bannerImage = new se.synenia.domain.model.startpage.BannerImage();
                        bannerImage.sizeClass = image.sizeClass;
                        bannerImage.source = image.source;
                        bannerImages.add(bannerImage);
                    }
                    // BannerParams takes images (copied into another new list), the mapped target
                    // and the alt text in that order. The target may be null when its subtype is
                    // not one that buildBannerTarget handles.
                    var dParams = new se.synenia.domain.model.startpage.banner.BannerParams(
                            new ArrayList<>(bannerImages),
                            buildBannerTarget(((se.synenia.storage.model.startpage.StartPagePartBanner) StartPagePart).params.target),
                            ((se.synenia.storage.model.startpage.StartPagePartBanner) StartPagePart).params.altText
                    );
                    dPart.params = dParams;
                    return dPart;
                } else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartText) {
                    // Text parts map header, body, header and body text colors, background color
                    // and separator color by direct field copy.
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartText();
                    var dParams = new se.synenia.domain.model.startpage.TextStartPageComponentParams();
                    dParams.header = ((se.synenia.storage.model.startpage.StartPagePartText)StartPagePart).params.header;
                    dParams.body = ((se.synenia.storage.model.startpage.StartPagePartText)StartPagePart).params.body;
                    dParams.backgroundColor = ((se.synenia.storage.model.startpage.StartPagePartText)StartPagePart).params.backgroundColor;
                    dParams.textColorHeader = ((se.synenia.storage.model.startpage.StartPagePartText)StartPagePart).params.textColorHeader;
                    dParams.textColorBody = ((se.synenia.storage.model.startpage.StartPagePartText)StartPagePart).params.textColorBody;
                    dParams.separatorColor = ((se.synenia.storage.model.startpage.StartPagePartText)StartPagePart).params.separatorColor;
                    dPart.params = dParams;
                    return dPart;
                } else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartCarouselLarge) {
                    // The large, medium and small carousels share
                    // CarouselParamsMapper.carouselParams for their parameters and carry no id.
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartCarouselLarge();
                    dPart.params = CarouselParamsMapper.carouselParams(((se.synenia.storage.model.startpage.StartPagePartCarouselLarge)StartPagePart).params);
                    return dPart;
                } else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartCarouselMedium) {
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartCarouselMedium();
                    dPart.params = CarouselParamsMapper.carouselParams(((se.synenia.storage.model.startpage.StartPagePartCarouselMedium)StartPagePart).params);
                    return dPart;
                } else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartCarouselSmall) {
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartCarouselSmall();
                    dPart.params = CarouselParamsMapper.carouselParams(((se.synenia.storage.model.startpage.StartPagePartCarouselSmall)StartPagePart).params);
                    return dPart;
                } else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartCarousel) {
                    // Checked after the sized carousel types, so it catches only parts that none
                    // of those branches matched. This is the only carousel variant whose id is
                    // copied.
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartCarousel();
                    dPart.params = CarouselParamsMapper.carouselParams(((se.synenia.storage.model.startpage.StartPagePartCarousel)StartPagePart).params);
                    dPart.id = ((se.synenia.storage.model.startpage.StartPagePartCarousel)StartPagePart).id;
                    return dPart;
                }  else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartTitleGroup) {
                    // Title groups copy id, both spacings and the group types, then map their
                    // primary and secondary components through buildComponentHolder. That method
                    // dereferences its argument, so both components must be non-null.
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartTitleGroup();
                    dPart.id = ((se.synenia.storage.model.startpage.StartPagePartTitleGroup)StartPagePart).id;
                    var dParams = new se.synenia.domain.model.startpage.TitleGroupStartPageComponentParams();
                    dParams.internalSpacing = ((se.synenia.storage.model.startpage.StartPagePartTitleGroup)StartPagePart).params.internalSpacing;
                    dParams.externalSpacing = ((se.synenia.storage.model.startpage.StartPagePartTitleGroup)StartPagePart).params.externalSpacing;
                    dParams._groupTypes = ((se.synenia.storage.model.startpage.StartPagePartTitleGroup)StartPagePart).params._groupTypes;
                    dParams.primaryComponent = buildComponentHolder(((se.synenia.storage.model.startpage.StartPagePartTitleGroup)StartPagePart).params.primaryComponent);
                    dParams.secondaryComponent = buildComponentHolder(((se.synenia.storage.model.startpage.StartPagePartTitleGroup)StartPagePart).params.secondaryComponent);
                    dPart.params = dParams;
                    return dPart;
                } else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartHistorical) {
                    // Historical parts reuse the carousel parameter mapping.
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartHistorical();
                    dPart.params = CarouselParamsMapper.carouselParams(((se.synenia.storage.model.startpage.StartPagePartHistorical)StartPagePart).params);
                    return dPart;
                } else if (StartPagePart  instanceof se.synenia.storage.model.startpage.StartPagePartEmpty) {
                    // Empty parts also run their params through the carousel mapper rather than
                    // being dropped, so they stay in the layout unlike unlisted types.
                    var dPart = new se.synenia.domain.model.startpage.StartPagePartEmpty();
                    dPart.params = CarouselParamsMapper.carouselParams(((se.synenia.storage.model.startpage.StartPagePartEmpty) StartPagePart).params);
                    return dPart;
                } else { return null; }
            }).filter(Objects::nonNull).collect(Collectors.toList())));
            // Set only after the parts list is fully built.
            startPageData.setLayout(dLayout);
            return startPageData;
    }

    /**
     * Creates a new domain holder and assigns name and params from the stored holder without
     * transformation. A null argument throws NullPointerException on the first field read.
     */
    public static se.synenia.domain.model.startpage.ComponentHolder buildComponentHolder(se.synenia.storage.model.startpage.ComponentHolder componentHolder) {
        var titleComponent = new se.synenia.domain.model.startpage.ComponentHolder();
        titleComponent.name = componentHolder.name;
        titleComponent.params = componentHolder.params;
        return titleComponent;
    }

    /**
     * Maps a stored banner target to its domain counterpart. A null target is not
     * accepted (NullPointerException), and any unlisted subtype yields
     * null.
     */
    private static se.synenia.domain.model.startpage.banner.BannerTarget buildBannerTarget (se.synenia.storage.model.startpage.banner.BannerTarget bannerTarget)  {
        Objects.requireNonNull(bannerTarget);
        // Issue targets copy title and issue from their data object, which must be non-null.
        if (bannerTarget instanceof BannerTargetIssue issueTarget) {
            var bannerTargetIssue = new se.synenia.domain.model.startpage.banner.BannerTargetIssue();
            var bannerTargetIssueData = new BannerTargetIssueData();
            var data = issueTarget.data;
            bannerTargetIssueData.title = data.title;
            bannerTargetIssueData.issue = data.issue;
            bannerTargetIssue.data = bannerTargetIssueData;
            return bannerTargetIssue;
        }
        // Link targets carry only a URL, read from their data object.
        if (bannerTarget instanceof BannerTargetLink linkTarget) {
            var bannerTargetLink = new se.synenia.domain.model.startpage.banner.BannerTargetLink();
            var bannerTargetLinkData = new BannerTargetLinkData();
            bannerTargetLinkData.url = linkTarget.data.url;
            bannerTargetLink.data = bannerTargetLinkData;
            return bannerTargetLink;
        }
        // Login targets have no data, so a fresh empty domain target is enough.
        if (bannerTarget instanceof BannerTargetLogin) {
            return new se.synenia.domain.model.startpage.banner.BannerTargetLogin();
        }
        // App targets carry only an app id, read from their data object.
        if (bannerTarget instanceof BannerTargetApp appTarget) {
            var bannerTargetApp = new se.synenia.domain.model.startpage.banner.BannerTargetApp();
            var bannerTargetAppData = new BannerTargetAppData();
            bannerTargetAppData.appId = appTarget.data.appId;
            bannerTargetApp.data = bannerTargetAppData;
            return bannerTargetApp;
        }
        // Empty targets, like login targets, carry no data and map to a fresh domain object.
        if (bannerTarget instanceof BannerTargetEmpty) {
            return new se.synenia.domain.model.startpage.banner.BannerTargetEmpty();
        }
        return null;
    }
}
