/*
 * Turns server responses into app state and keeps it in the shared DefaultRepository passed to the
 * constructor, selecting the behaviour with the `kind` value. With kind 0, `apply` maps an app
 * configuration transfer object into a domain AppConfig, covering auth, consent, theme colours,
 * tabs, in-app products and the start page layout. It then serializes the result for storage,
 * rebuilds the REST client around the new context token and returns the config. With any other
 * kind, `apply` stores user info, favorites and event data from a user response, then announces
 * the user and login status. `accept` stores and announces the user token from an authentication
 * response, whatever the kind.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import se.synenia.domain.consentmanagement.Cmp;
import se.synenia.domain.consentmanagement.FeatureByPurpose;
import se.synenia.domain.consentmanagement.NoCmp;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AppConfigFavorites;
import se.synenia.domain.model.AppConfigSettings;
import se.synenia.domain.model.InAppProducts;
import se.synenia.domain.model.StartPageData;
import se.synenia.domain.model.User;
import se.synenia.domain.model.UserWithLoginStatus;
import se.synenia.media.reader.utils.DefaultRepository;
import se.synenia.media.reader.utils.RepositoryApiClient;
import se.synenia.media.reader.utils.StorageUtilsProvider;
import se.synenia.domain.model.startpage.TabPage;
import se.synenia.domain.model.startpage.banner.BannerTargetAppData;
import se.synenia.domain.model.startpage.banner.BannerTargetIssueData;
import se.synenia.domain.model.startpage.banner.BannerTargetLinkData;
import se.synenia.prenlyapi.api.PrenlyRestApiImpl;
import se.synenia.prenlyapi.api.model.MeTO;
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO;
import se.synenia.prenlyapi.api.model.appconfig.CmpTO;
import se.synenia.prenlyapi.api.model.appconfig.ContextToken;
import se.synenia.prenlyapi.api.model.appconfig.Definition;
import se.synenia.prenlyapi.api.model.appconfig.DidomiCmp;
import se.synenia.prenlyapi.api.model.appconfig.InAppProduct;
import se.synenia.prenlyapi.api.model.appconfig.LatestIssueParams;
import se.synenia.prenlyapi.api.model.appconfig.PrenlyCmp;
import se.synenia.prenlyapi.api.model.appconfig.StartPageDefinition;
import se.synenia.prenlyapi.api.model.appconfig.StartPageLayout;
import se.synenia.prenlyapi.api.model.appconfig.Tabbar;
import se.synenia.prenlyapi.api.model.appconfig.Theme;
import se.synenia.prenlyapi.api.model.appconfig.TitlePage;
import se.synenia.prenlyapi.api.model.appconfig.Topbar;
import se.synenia.prenlyapi.api.model.appconfig.UsercentricsCmp;
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO;
import se.synenia.prenlyapi.api.model.startpage.ArticlesParams;
import se.synenia.prenlyapi.api.model.startpage.BannerImage;
import se.synenia.prenlyapi.api.model.startpage.CarouselStartPageComponentParams;
import se.synenia.prenlyapi.api.model.startpage.ComponentHolder;
import se.synenia.prenlyapi.api.model.startpage.SingleIssueStartPageComponentParams;
import se.synenia.prenlyapi.api.model.startpage.StartPagePart;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartArticles;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartBanner;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarousel;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarouselLarge;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarouselMedium;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartCarouselSmall;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartEmpty;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartHistorical;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartLatestIssueHeader;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartSingleIssue;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartText;
import se.synenia.prenlyapi.api.model.startpage.StartPagePartTitleGroup;
import se.synenia.prenlyapi.api.model.startpage.StartPageTopBar;
import se.synenia.prenlyapi.api.model.startpage.TextStartPageComponentParams;
import se.synenia.prenlyapi.api.model.startpage.TitleGroupStartPageComponentParams;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerParams;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTarget;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetApp;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetEmpty;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetIssue;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetLink;
import se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetLogin;
import se.synenia.storage.model.appconfig.AppConfigurationStorage;
import timber.log.Timber;

/**
 * Both RxJava callback roles live in one class, so a single instance can be passed as a Consumer
 * or a Function. Each instance is tied to one repository and one kind for its whole life.
 */
public final class ApiResponseHandler implements Consumer, Function {

    /**
     * Repository whose storage, event bus, login state, favorites store and REST client are read
     * and written by every path. The config path also replaces its `restApi` field.
     */
    public final DefaultRepository session;
    // 0 selects the app configuration mapping in apply, any other value the user info handling
    public final int kind;

    /**
     * No check is made on `kind`: 0 takes the config path in `apply`, and every other integer,
     * negative ones included, takes the user info path.
     */
    public ApiResponseHandler(DefaultRepository session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    /**
     * Both switch branches call `handleAuthentication`, so `kind` has no effect here. The argument
     * must be an AuthenticateAccessTokenResponseTO, otherwise the cast throws a ClassCastException
     * before any state changes.
     */
    @Override
    public void accept(Object t) {
        switch (kind) {
            case 0:
                handleAuthentication((AuthenticateAccessTokenResponseTO) t);
                break;
            default:
                handleAuthentication((AuthenticateAccessTokenResponseTO) t);
                break;
        }
    }

    /**
     * Returns the mapped AppConfig for kind 0 and `Unit.INSTANCE` otherwise, so a downstream stage
     * gets either a config or a plain completion value. Side effects on the repository happen
     * before the return, and an exception thrown midway leaves the steps before it already done.
     */
    @Override
    public Object apply(Object t) {
        switch (kind) {
            case 0: {
                // A value of another type throws a ClassCastException at the cast. A null passes
                // the cast and is then rejected by the not-null check on the next line.
                AppConfigurationTO appConfigTO = (AppConfigurationTO) t;
                Intrinsics.checkNotNullParameter(appConfigTO, "appConfigTO");
                // Context token data is cleared before mapping starts, so it stays cleared even if
                // mapping later throws a NoWhenBranchMatchedException.
                session.clearContextTokenData();
                // The variant configuration decides below whether the server's consent settings
                // are used at all. It must be non-null, or the check throws before any consent
                // mapping.
                AppVariantConfigurationProvider appVariantConfiguration = session.variantConfiguration;
                Intrinsics.checkNotNullParameter(appVariantConfiguration, "appVariantConfiguration");
                String appName = appConfigTO.getAppName();
                // The server auth object is one of four known subtypes, each mapped to its domain
                // twin, or null, which stays null. Its `enabled` flag becomes the domain
                // `canUseNative` value.
                se.synenia.prenlyapi.api.model.appconfig.Auth t_Auth = appConfigTO.getAuth();
                se.synenia.domain.model.Auth auth;
                // The config block is optional for this auth type. When it is present, its
                // `getOauth2()` result is dereferenced without a check, so a config without that
                // section fails with a NullPointerException.
                if (t_Auth instanceof se.synenia.prenlyapi.api.model.appconfig.OAuth2AuthorizationCode) {
                    se.synenia.prenlyapi.api.model.appconfig.OAuth2AuthorizationCode oAuth2AuthorizationCode = (se.synenia.prenlyapi.api.model.appconfig.OAuth2AuthorizationCode) t_Auth;
                    boolean canUseNative = oAuth2AuthorizationCode.getEnabled();
                    boolean showLogin = t_Auth.getShowLogin();
                    se.synenia.prenlyapi.api.model.appconfig.OAuth2AuthorizationCode.Config t_Config = oAuth2AuthorizationCode.getConfig();
                    se.synenia.domain.model.OAuth2AuthorizationCode.Config config;
                    // The endpoint, client id and scope go into a nested domain object, which is
                    // wrapped together with the external logout URL.
                    if (t_Config != null) {
                        String externalLogoutUrl = t_Config.getExternalLogoutUrl();
                        String authorizationEndpoint = t_Config.getOauth2().getAuthorizationEndpoint();
                        String clientId = t_Config.getOauth2().getClientId();
                        String scope = t_Config.getOauth2().getScope();
                        se.synenia.domain.model.OAuth2AuthorizationCode.Oauth2 oauth2 = new se.synenia.domain.model.OAuth2AuthorizationCode.Oauth2(authorizationEndpoint, clientId, scope);
                        config = new se.synenia.domain.model.OAuth2AuthorizationCode.Config(externalLogoutUrl, oauth2);
                    } else {
                        config = null;
                    }
                    auth = new se.synenia.domain.model.OAuth2AuthorizationCode(canUseNative, showLogin, config);
                } else if (t_Auth instanceof se.synenia.prenlyapi.api.model.appconfig.Spid) {
                    se.synenia.prenlyapi.api.model.appconfig.Spid spid = (se.synenia.prenlyapi.api.model.appconfig.Spid) t_Auth;
                    boolean canUseNative = spid.getEnabled();
                    boolean showLogin = t_Auth.getShowLogin();
                    se.synenia.prenlyapi.api.model.appconfig.Spid.Config t_Config = spid.getConfig();
                    se.synenia.domain.model.Spid.Config config;
                    if (t_Config != null) {
                        String apiEnvironment = t_Config.getApiEnvironment();
                        String publicClientId = t_Config.getOauth2().getPublicClientId();
                        String serverClientId = t_Config.getOauth2().getServerClientId();
                        se.synenia.domain.model.Spid.Oauth2 oauth2 = new se.synenia.domain.model.Spid.Oauth2(publicClientId, serverClientId);
                        config = new se.synenia.domain.model.Spid.Config(apiEnvironment, oauth2);
                    } else {
                        config = null;
                    }
                    auth = new se.synenia.domain.model.Spid(canUseNative, showLogin, config);
                } else if (t_Auth instanceof se.synenia.prenlyapi.api.model.appconfig.UserPass) {
                    boolean canUseNative = t_Auth.getEnabled();
                    boolean showLogin = t_Auth.getShowLogin();
                    auth = new se.synenia.domain.model.UserPass(canUseNative, showLogin);
                } else if (t_Auth instanceof se.synenia.prenlyapi.api.model.appconfig.NoAuthModule) {
                    boolean canUseNative = t_Auth.getEnabled();
                    boolean showLogin = t_Auth.getShowLogin();
                    auth = new se.synenia.domain.model.NoAuthModule(canUseNative, showLogin);
                } else if (t_Auth != null) {
                    throw new NoWhenBranchMatchedException();
                } else {
                    auth = null;
                }
                // The variant flag is tested first. When the variant disables consent, every
                // server value, including an unknown subtype, yields NoCmp and the unknown-subtype
                // throw below is never reached.
                CmpTO cmpTO = appConfigTO.getCmp();
                Cmp cmp;
                if (!appVariantConfiguration.getShouldUseCmp()) {
                    cmp = new NoCmp();
                } else if (cmpTO instanceof PrenlyCmp) {
                    // The config, its texts, the introduction and the custom settings are all
                    // dereferenced without null checks, so this consent variant requires every one
                    // of them.
                    PrenlyCmp prenlyCmp = (PrenlyCmp) cmpTO;
                    FeatureByPurpose featureByPurpose = ConsentMapper.toFeatureByPurpose(prenlyCmp.getFeatureByPurpose());
                    String versionHash = prenlyCmp.getVersionHash();
                    PrenlyCmp.Config config = prenlyCmp.getConfig();
                    PrenlyCmp.Config.PrenlyCmpTextComponent prenlyCmpTextsIntroduction = config.getTexts().getIntroduction();
                    String introductionHeading = prenlyCmpTextsIntroduction.getHeading();
                    String introductionDescriptionHtml = prenlyCmpTextsIntroduction.getDescriptionHtml();
                    se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTextComponent introduction = new se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTextComponent(introductionHeading, introductionDescriptionHtml);
                    PrenlyCmp.Config.PrenlyCmpTextComponent prenlyCmpTextsCustomSettings = config.getTexts().getCustomSettings();
                    String customSettingsHeading = prenlyCmpTextsCustomSettings.getHeading();
                    String customSettingsDescriptionHtml = prenlyCmpTextsCustomSettings.getDescriptionHtml();
                    se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTextComponent customSettings = new se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTextComponent(customSettingsHeading, customSettingsDescriptionHtml);
                    List<PrenlyCmp.Config.PrenlyPurposesTO> to = config.getTexts().getPurposes();
                    // This only sizes the list: the real size for a collection, or 10 for any
                    // other iterable. One domain purpose is added per transfer purpose, in the
                    // same order, and an empty list gives an empty purpose list.
                    int purposeCount = CollectionsKt.collectionSizeOrDefault(to, 10);
                    ArrayList purposeList = new ArrayList(purposeCount);
                    for (PrenlyCmp.Config.PrenlyPurposesTO to2 : (Iterable<PrenlyCmp.Config.PrenlyPurposesTO>) to) {
                        String id = to2.getId();
                        String heading = to2.getHeading();
                        String descriptionHtml = to2.getDescriptionHtml();
                        purposeList.add(new se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyPurposes(id, heading, descriptionHtml));
                    }
                    se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTexts texts = new se.synenia.domain.consentmanagement.PrenlyCmp.Config.PrenlyCmpTexts(introduction, customSettings, purposeList);
                    // Both expiry values are copied unchanged as ints. No conversion or range
                    // check happens here.
                    int consentExpiresIn = config.getConsentExpiresIn();
                    int fullyRejectedConsentExpiresIn = config.getFullyRejectedConsentExpiresIn();
                    se.synenia.domain.consentmanagement.PrenlyCmp.Config prenlyCmpConfig = new se.synenia.domain.consentmanagement.PrenlyCmp.Config(texts, consentExpiresIn, fullyRejectedConsentExpiresIn);
                    cmp = new se.synenia.domain.consentmanagement.PrenlyCmp(featureByPurpose, versionHash, prenlyCmpConfig);
                } else if (cmpTO instanceof DidomiCmp) {
                    // This variant maps its api key, notice id and the three purpose ids one to
                    // one. ConsentMapper converts the vendor ids map keyed by feature, and the
                    // purpose-to-feature mapping goes through the same helper as the other
                    // variants.
                    DidomiCmp didomiCmp = (DidomiCmp) cmpTO;
                    FeatureByPurpose featureByPurpose = ConsentMapper.toFeatureByPurpose(didomiCmp.getFeatureByPurpose());
                    String versionHash = didomiCmp.getVersionHash();
                    DidomiCmp.Config config = didomiCmp.getConfig();
                    String apiKey = config.getApiKey();
                    String noticeId = config.getNoticeId();
                    String functional = config.getPurposeIds().getFunctional();
                    String analytical = config.getPurposeIds().getAnalytical();
                    String marketing = config.getPurposeIds().getMarketing();
                    se.synenia.domain.consentmanagement.DidomiCmp.Config.PurposeIds purposeIds = new se.synenia.domain.consentmanagement.DidomiCmp.Config.PurposeIds(functional, analytical, marketing);
                    Map vendorIdsByFeature = ConsentMapper.toFeatureMap(config.getVendorIdsByFeature());
                    se.synenia.domain.consentmanagement.DidomiCmp.Config didomiConfig = new se.synenia.domain.consentmanagement.DidomiCmp.Config(apiKey, noticeId, purposeIds, vendorIdsByFeature);
                    cmp = new se.synenia.domain.consentmanagement.DidomiCmp(featureByPurpose, versionHash, didomiConfig);
                } else if (cmpTO instanceof UsercentricsCmp) {
                    // This variant carries only a settings id and a service ids map. The map is
                    // converted through the same ConsentMapper helper as the vendor map above.
                    UsercentricsCmp usercentricsCmp = (UsercentricsCmp) cmpTO;
                    FeatureByPurpose featureByPurpose = ConsentMapper.toFeatureByPurpose(usercentricsCmp.getFeatureByPurpose());
                    String versionHash = usercentricsCmp.getVersionHash();
                    UsercentricsCmp.Config config = usercentricsCmp.getConfig();
                    String settingsId = config.getSettingsId();
                    Map serviceIdsByFeature = ConsentMapper.toFeatureMap(config.getServiceIdsByFeature());
                    se.synenia.domain.consentmanagement.UsercentricsCmp.Config usercentricsDomainConfig = new se.synenia.domain.consentmanagement.UsercentricsCmp.Config(settingsId, serviceIdsByFeature);
                    cmp = new se.synenia.domain.consentmanagement.UsercentricsCmp(featureByPurpose, versionHash, usercentricsDomainConfig);
                } else if (cmpTO instanceof se.synenia.prenlyapi.api.model.appconfig.NoCmp || cmpTO == null) {
                    cmp = new NoCmp();
                } else {
                    // Reached only when consent is enabled and the server sends an unrecognised
                    // subtype, so the mapping fails instead of silently dropping consent.
                    throw new NoWhenBranchMatchedException();
                }
                // The favorites, archive and start page sections are dereferenced without checks,
                // so each one must be present in the response.
                AppConfigFavorites appConfigFavorites = new AppConfigFavorites(appConfigTO.getFavorites().getTitlesEnabled());
                Date datepickerEarliestDate = appConfigTO.getArchive().getDatepickerEarliestDate();
                boolean searchEnabled = appConfigTO.getArchive().getSearchEnabled();
                boolean singleSelectTitles = appConfigTO.getArchive().getTitleSingleSelect();
                String startPageChecksum = appConfigTO.getStartPage().getChecksum();
                boolean isSharingEnabled = appConfigTO.getSharingEnabled();
                Theme theme = appConfigTO.getTheme();
                Definition topbarDefinition;
                Topbar t_Topbar;
                String topbarBackgroundColor;
                // Null-safe walk of theme, definition and top bar. A missing link anywhere gives a
                // null colour. For example, a theme whose definition is null makes all three
                // colours computed here null.
                if (theme == null || (topbarDefinition = theme.getDefinition()) == null || (t_Topbar = topbarDefinition.getTopbar()) == null) {
                    topbarBackgroundColor = null;
                } else {
                    topbarBackgroundColor = t_Topbar.getBackgroundColor();
                }
                Theme theme2 = appConfigTO.getTheme();
                Definition selectedTextDefinition;
                Tabbar t_SelectedTabbar;
                String tabbarSelectedTextColor;
                // Each colour walks the theme chain again on its own, so these three blocks can be
                // changed or removed independently.
                if (theme2 == null || (selectedTextDefinition = theme2.getDefinition()) == null || (t_SelectedTabbar = selectedTextDefinition.getTabbar()) == null) {
                    tabbarSelectedTextColor = null;
                } else {
                    tabbarSelectedTextColor = t_SelectedTabbar.getSelectedTextColor();
                }
                Theme theme3 = appConfigTO.getTheme();
                Definition tabbarDefinition;
                Tabbar t_Tabbar;
                String tabbarBackgroundColor;
                if (theme3 == null || (tabbarDefinition = theme3.getDefinition()) == null || (t_Tabbar = tabbarDefinition.getTabbar()) == null) {
                    tabbarBackgroundColor = null;
                } else {
                    tabbarBackgroundColor = t_Tabbar.getBackgroundColor();
                }
                List<se.synenia.prenlyapi.api.model.appconfig.TabPage> tabPages = appConfigTO.getTabPages();
                // Only a capacity hint. The list ends up with exactly one TabPage per server tab,
                // in server order.
                int tabPageCount = CollectionsKt.collectionSizeOrDefault(tabPages, 10);
                ArrayList tabPageList = new ArrayList(tabPageCount);
                // Each tab keeps its server position. A null type or icon fails the not-null
                // check, and an enum constant with no domain twin throws a NoWhenBranchMatchedException.
                for (se.synenia.prenlyapi.api.model.appconfig.TabPage tabPage : tabPages) {
                    // The name is passed through without a null check, unlike type and icon just
                    // below.
                    String tabPageName = tabPage.name;
                    se.synenia.prenlyapi.api.model.appconfig.TabPage.TabPageType t_Type = tabPage.type;
                    Intrinsics.checkNotNullExpressionValue(t_Type, "type");
                    TabPage.TabPageType tabPageType_mapped;
                    // Each server constant maps to the domain constant with the same name. Adding
                    // a constant on the server side without a case here makes the default branch
                    // throw and fail the whole config.
                    switch (t_Type) {
                        case UNKNOWN:
                            tabPageType_mapped = TabPage.TabPageType.UNKNOWN;
                            break;
                        case START:
                            tabPageType_mapped = TabPage.TabPageType.START;
                            break;
                        case ARCHIVE:
                            tabPageType_mapped = TabPage.TabPageType.ARCHIVE;
                            break;
                        case TITLE_PAGE:
                            tabPageType_mapped = TabPage.TabPageType.TITLE_PAGE;
                            break;
                        case MY_CONTENT:
                            tabPageType_mapped = TabPage.TabPageType.MY_CONTENT;
                            break;
                        case PODCASTS:
                            tabPageType_mapped = TabPage.TabPageType.PODCASTS;
                            break;
                        case SETTINGS:
                            tabPageType_mapped = TabPage.TabPageType.SETTINGS;
                            break;
                        case CUSTOM:
                            tabPageType_mapped = TabPage.TabPageType.CUSTOM;
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    se.synenia.prenlyapi.api.model.appconfig.TabPage.TabPageIcon t_Icon = tabPage.icon;
                    Intrinsics.checkNotNullExpressionValue(t_Icon, "icon");
                    TabPage.TabPageIcon t_Icon_mapped;
                    // Same one-to-one mapping as the tab type. An icon the switch does not know
                    // aborts the mapping rather than falling back to UNKNOWN.
                    switch (t_Icon) {
                        case UNKNOWN:
                            t_Icon_mapped = TabPage.TabPageIcon.UNKNOWN;
                            break;
                        case MICROPHONE:
                            t_Icon_mapped = TabPage.TabPageIcon.MICROPHONE;
                            break;
                        case CLOCK:
                            t_Icon_mapped = TabPage.TabPageIcon.CLOCK;
                            break;
                        case HOUSE:
                            t_Icon_mapped = TabPage.TabPageIcon.HOUSE;
                            break;
                        case LIST:
                            t_Icon_mapped = TabPage.TabPageIcon.LIST;
                            break;
                        case LINK:
                            t_Icon_mapped = TabPage.TabPageIcon.LINK;
                            break;
                        case TOOLS:
                            t_Icon_mapped = TabPage.TabPageIcon.TOOLS;
                            break;
                        case NEWSPAPER:
                            t_Icon_mapped = TabPage.TabPageIcon.NEWSPAPER;
                            break;
                        case CART:
                            t_Icon_mapped = TabPage.TabPageIcon.CART;
                            break;
                        case GEAR:
                            t_Icon_mapped = TabPage.TabPageIcon.GEAR;
                            break;
                        case CONTACT:
                            t_Icon_mapped = TabPage.TabPageIcon.CONTACT;
                            break;
                        case VIDEO:
                            t_Icon_mapped = TabPage.TabPageIcon.VIDEO;
                            break;
                        case DOWNLOAD:
                            t_Icon_mapped = TabPage.TabPageIcon.DOWNLOAD;
                            break;
                        case USER_WITH_PAPER:
                            t_Icon_mapped = TabPage.TabPageIcon.USER_WITH_PAPER;
                            break;
                        case NEWS:
                            t_Icon_mapped = TabPage.TabPageIcon.NEWS;
                            break;
                        case MAGNIFIER:
                            t_Icon_mapped = TabPage.TabPageIcon.MAGNIFIER;
                            break;
                        case WEB:
                            t_Icon_mapped = TabPage.TabPageIcon.WEB;
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    se.synenia.prenlyapi.api.model.appconfig.TabPage.CustomTabProperties t_CustomTabProperties = tabPage.customTabProperties;
                    TabPage.CustomTabProperties customTabProperties;
                    // Custom tab properties are optional. When present, both the header list and
                    // the URL must be non-null, and the header list reference is handed over
                    // without copying.
                    if (t_CustomTabProperties != null) {
                        List<String> extraHttpHeaders = t_CustomTabProperties.extraHttpHeaders;
                        Intrinsics.checkNotNull(extraHttpHeaders);
                        String url = t_CustomTabProperties.url;
                        Intrinsics.checkNotNull(url);
                        customTabProperties = new TabPage.CustomTabProperties(extraHttpHeaders, url);
                    } else {
                        customTabProperties = null;
                    }
                    // Argument order is icon, name, type and properties, which differs from the
                    // order in which they were read above.
                    tabPageList.add(new TabPage(t_Icon_mapped, tabPageName, tabPageType_mapped, customTabProperties));
                }
                List<InAppProduct> products = appConfigTO.getInAppProducts();
                int productCount = CollectionsKt.collectionSizeOrDefault(products, 10);
                ArrayList productList = new ArrayList(productCount);
                for (InAppProduct product : products) {
                    // Field-by-field copy into a fresh domain object. `titleIds` is assigned
                    // directly, so the domain product and the transfer product refer to the same
                    // list.
                    InAppProducts inAppProducts = new InAppProducts();
                    inAppProducts.packageName = product.packageName;
                    inAppProducts.productName = product.productName;
                    inAppProducts.purchaseType = product.purchaseType;
                    inAppProducts.purchaseKind = product.purchaseKind;
                    inAppProducts.titleIds = product.titleIds;
                    inAppProducts.active = product.active;
                    productList.add(inAppProducts);
                }
                // Copies the mapped products into a new mutable list, so later changes to it do
                // not touch `productList`.
                List<InAppProducts> iap = CollectionsKt.toMutableList(productList);
                // Ad-enabled title ids are passed through as the server sent them, with no copy
                // and no null check.
                List<Integer> commercialTitleIds = appConfigTO.getTitleIdsWithAds();
                // The start page section was already dereferenced for the checksum, and its
                // definition is now required as well. A null definition throws on the first colour
                // read.
                StartPageDefinition definition = appConfigTO.getStartPage().getDefinition();
                StartPageData startPageData = new StartPageData();
                startPageData.setBackgroundColor(definition.getBackgroundColor());
                startPageData.setPrimaryColor(definition.getPrimaryColor());
                startPageData.setSecondaryColor(definition.getSecondaryColor());
                startPageData.setBackgroundImage(definition.getBackgroundImage());
                // The top bar is required. Its four fields are copied into a new domain top bar,
                // so the domain side shares no top bar object with the transfer model.
                StartPageTopBar tb_from = definition.getTopBar();
                Intrinsics.checkNotNullExpressionValue(tb_from, "getTopBar(...)");
                se.synenia.domain.model.startpage.StartPageTopBar tb_to = new se.synenia.domain.model.startpage.StartPageTopBar();
                tb_to.backgroundColor = tb_from.backgroundColor;
                tb_to.image = tb_from.image;
                tb_to.textColor = tb_from.textColor;
                tb_to.hidden = tb_from.hidden;
                startPageData.setTopBar(tb_to);
                // The layout and its parts list are both required. The layout type is copied
                // unchanged.
                StartPageLayout l_from = definition.layout;
                Intrinsics.checkNotNullExpressionValue(l_from, "layout");
                se.synenia.domain.model.StartPageLayout l_to = new se.synenia.domain.model.StartPageLayout();
                l_to.setType(l_from.getType());
                List<StartPagePart> parts = l_from.getParts();
                Intrinsics.checkNotNullExpressionValue(parts, "getParts(...)");
                // No capacity hint is given because some parts may be dropped, so the final count
                // can be smaller than the server's.
                ArrayList partList = new ArrayList();
                // Each server part is matched against known subtypes in order. Unlike auth and
                // consent, an unknown part does not throw: it maps to null and is skipped. For
                // example, parts [articles, unknown, text] produce two domain parts, articles then
                // text.
                for (StartPagePart p_from : parts) {
                    se.synenia.domain.model.startpage.StartPagePart p_to;
                    // Article parts keep their id. Their params are required, and their title ids
                    // are copied into a new mutable list rather than shared.
                    if (p_from instanceof StartPagePartArticles) {
                        StartPagePartArticles p_from_articles = (StartPagePartArticles) p_from;
                        se.synenia.domain.model.startpage.StartPagePartArticles p_to_articles = new se.synenia.domain.model.startpage.StartPagePartArticles();
                        p_to = p_to_articles;
                        p_to_articles.id = p_from_articles.id;
                        ArticlesParams ap_from = p_from_articles.params;
                        Intrinsics.checkNotNullExpressionValue(ap_from, "params");
                        se.synenia.domain.model.startpage.ArticlesParams ap_to = new se.synenia.domain.model.startpage.ArticlesParams();
                        ap_to.setHeader(ap_from.getHeader());
                        ap_to.setDescription(ap_from.getDescription());
                        List<Integer> titles = ap_from.getTitles();
                        Intrinsics.checkNotNullExpressionValue(titles, "getTitles(...)");
                        ap_to.setTitles(CollectionsKt.toMutableList(titles));
                        ap_to.setIssueId(ap_from.getIssueId());
                        ap_to.setShowAudioPlayAll(ap_from.getShowAudioPlayAll());
                        ap_to.setShowAudioPlayAndQueue(ap_from.getShowAudioPlayAndQueue());
                        ap_to.setBackgroundColor(ap_from.getBackgroundColor());
                        ap_to.setArticleBackgroundColor(ap_from.getArticleBackgroundColor());
                        ap_to.setArticleImageBackgroundColor(ap_from.getArticleImageBackgroundColor());
                        ap_to.setHeaderTextColor(ap_from.getHeaderTextColor());
                        ap_to.setDescriptionTextColor(ap_from.getDescriptionTextColor());
                        ap_to.setArticleLabelTextColor(ap_from.getArticleLabelTextColor());
                        ap_to.setArticleHeadingTextColor(ap_from.getArticleHeadingTextColor());
                        ap_to.setArticleExcerptTextColor(ap_from.getArticleExcerptTextColor());
                        ap_to.setPlayIconColor(ap_from.getPlayIconColor());
                        ap_to.setQueueIconColor(ap_from.getQueueIconColor());
                        p_to_articles.params = ap_to;
                    } else if (p_from instanceof StartPagePartLatestIssueHeader) {
                        StartPagePartLatestIssueHeader p_from_header = (StartPagePartLatestIssueHeader) p_from;
                        se.synenia.domain.model.startpage.StartPagePartLatestIssueHeader p_to_header = new se.synenia.domain.model.startpage.StartPagePartLatestIssueHeader();
                        p_to = p_to_header;
                        LatestIssueParams lp_from = p_from_header.params;
                        Intrinsics.checkNotNullExpressionValue(lp_from, "params");
                        se.synenia.domain.model.LatestIssueParams lp_to = new se.synenia.domain.model.LatestIssueParams();
                        lp_to.setHeader(lp_from.getHeader());
                        lp_to.setSubheader(lp_from.getSubheader());
                        lp_to.setTitles(lp_from.getTitles());
                        lp_to.setIssueId(lp_from.getIssueId());
                        lp_to.setLogotype(lp_from.getLogotype());
                        lp_to.setBackgroundColor(lp_from.getBackgroundColor());
                        lp_to.setDescriptionBackgroundColor(lp_from.getDescriptionBackgroundColor());
                        lp_to.setPrimaryTextColor(lp_from.getPrimaryTextColor());
                        lp_to.setSecondaryTextColor(lp_from.mSecondaryTextColor);
                        lp_to.setButtonBackroundColor(lp_from.getButtonBackroundColor());
                        lp_to.setButtonTextColor(lp_from.getButtonTextColor());
                        // The button text and the download-button flag are set as fields on the
                        // domain params, while the other values go through setters.
                        lp_to.buttonText = lp_from.getButtonText();
                        lp_to.showIssueDownloadButton = lp_from.showIssueDownloadButton;
                        p_to_header.params = lp_to;
                    } else if (p_from instanceof StartPagePartSingleIssue) {
                        StartPagePartSingleIssue p_from_single = (StartPagePartSingleIssue) p_from;
                        se.synenia.domain.model.startpage.StartPagePartSingleIssue p_to_single = new se.synenia.domain.model.startpage.StartPagePartSingleIssue();
                        p_to = p_to_single;
                        SingleIssueStartPageComponentParams p_from_params = p_from_single.params;
                        Intrinsics.checkNotNullExpressionValue(p_from_params, "params");
                        se.synenia.domain.model.startpage.SingleIssueStartPageComponentParams p_to_params = new se.synenia.domain.model.startpage.SingleIssueStartPageComponentParams();
                        p_to_params.titles = p_from_params.titles;
                        p_to_params.issueId = p_from_params.issueId;
                        p_to_params.header = p_from_params.header;
                        p_to_params.subHeader = p_from_params.subHeader;
                        p_to_params.backgroundColor = p_from_params.backgroundColor;
                        p_to_params.textColorHeader = p_from_params.textColorHeader;
                        p_to_params.textColorSubheader = p_from_params.textColorSubheader;
                        p_to_params.textColorBody = p_from_params.textColorBody;
                        p_to_params.buttonColor = p_from_params.buttonColor;
                        p_to_params.showIssueDownloadButton = p_from_params.showIssueDownloadButton;
                        p_to_single.params = p_to_params;
                    } else if (p_from instanceof StartPagePartBanner) {
                        StartPagePartBanner p_from_banner = (StartPagePartBanner) p_from;
                        se.synenia.domain.model.startpage.StartPagePartBanner p_to_banner = new se.synenia.domain.model.startpage.StartPagePartBanner();
                        p_to = p_to_banner;
                        BannerParams p_from_params = p_from_banner.params;
                        Intrinsics.checkNotNullExpressionValue(p_from_params, "params");
                        List<BannerImage> bi_from = p_from_params.images;
                        Intrinsics.checkNotNullExpressionValue(bi_from, "images");
                        int imageCount = CollectionsKt.collectionSizeOrDefault(bi_from, 10);
                        ArrayList imageList = new ArrayList(imageCount);
                        for (BannerImage bi_from_item : bi_from) {
                            se.synenia.domain.model.startpage.BannerImage bi_to_item = new se.synenia.domain.model.startpage.BannerImage();
                            bi_to_item.sizeClass = bi_from_item.sizeClass;
                            bi_to_item.source = bi_from_item.source;
                            imageList.add(bi_to_item);
                        }
                        List<se.synenia.domain.model.startpage.BannerImage> bannerImages = CollectionsKt.toMutableList(imageList);
                        BannerTarget bt_from = p_from_params.target;
                        Intrinsics.checkNotNullExpressionValue(bt_from, "target");
                        se.synenia.domain.model.startpage.banner.BannerTarget bt_to;
                        // Of the five known target types, three carry data that is copied, and
                        // their `data` objects are dereferenced without checks. An unknown target
                        // type does not drop the banner: it gives a banner with a null target.
                        if (bt_from instanceof BannerTargetIssue) {
                            BannerTargetIssue bt_from_issue = (BannerTargetIssue) bt_from;
                            se.synenia.domain.model.startpage.banner.BannerTargetIssue bt_to_issue = new se.synenia.domain.model.startpage.banner.BannerTargetIssue();
                            bt_to = bt_to_issue;
                            BannerTargetIssueData bt_to_issue_data = new BannerTargetIssueData();
                            se.synenia.prenlyapi.api.model.startpage.banner.BannerTargetIssueData bt_from_issue_data = bt_from_issue.data;
                            bt_to_issue_data.title = bt_from_issue_data.title;
                            bt_to_issue_data.issue = bt_from_issue_data.issue;
                            bt_to_issue.data = bt_to_issue_data;
                        } else if (bt_from instanceof BannerTargetLink) {
                            BannerTargetLink bs_from_link = (BannerTargetLink) bt_from;
                            se.synenia.domain.model.startpage.banner.BannerTargetLink bt_to_link = new se.synenia.domain.model.startpage.banner.BannerTargetLink();
                            bt_to = bt_to_link;
                            BannerTargetLinkData bt_to_link_data = new BannerTargetLinkData();
                            bt_to_link_data.url = bs_from_link.data.url;
                            bt_to_link.data = bt_to_link_data;
                        } else if (bt_from instanceof BannerTargetLogin) {
                            // Login targets carry no data, so only the marker object is created.
                            se.synenia.domain.model.startpage.banner.BannerTargetLogin bs_to_login = new se.synenia.domain.model.startpage.banner.BannerTargetLogin();
                            bt_to = bs_to_login;
                        } else if (bt_from instanceof BannerTargetApp) {
                            BannerTargetApp bs_from_app = (BannerTargetApp) bt_from;
                            se.synenia.domain.model.startpage.banner.BannerTargetApp bs_to_app = new se.synenia.domain.model.startpage.banner.BannerTargetApp();
                            bt_to = bs_to_app;
                            BannerTargetAppData bs_to_app_data = new BannerTargetAppData();
                            bs_to_app_data.appId = bs_from_app.data.appId;
                            bs_to_app.data = bs_to_app_data;
                        } else if (bt_from instanceof BannerTargetEmpty) {
                            // Empty targets likewise carry no data and become a bare domain
                            // marker.
                            se.synenia.domain.model.startpage.banner.BannerTargetEmpty bs_to_empty = new se.synenia.domain.model.startpage.banner.BannerTargetEmpty();
                            bt_to = bs_to_empty;
                        } else {
                            bt_to = null;
                        }
                        se.synenia.domain.model.startpage.banner.BannerTarget bannerTarget = bt_to;
                        String altText = p_from_params.altText;
                        // The images, the possibly null target and the alt text are combined, and
                        // the alt text is taken without a null check.
                        se.synenia.domain.model.startpage.banner.BannerParams p_to_banner_params = new se.synenia.domain.model.startpage.banner.BannerParams(bannerImages, bannerTarget, altText);
                        p_to_banner.params = p_to_banner_params;
                    } else if (p_from instanceof StartPagePartText) {
                        // Text parts copy header, body and their four colour fields. Params must
                        // be non-null.
                        StartPagePartText p_from_text = (StartPagePartText) p_from;
                        se.synenia.domain.model.startpage.StartPagePartText p_to_text = new se.synenia.domain.model.startpage.StartPagePartText();
                        p_to = p_to_text;
                        TextStartPageComponentParams tp_from = p_from_text.params;
                        Intrinsics.checkNotNullExpressionValue(tp_from, "params");
                        se.synenia.domain.model.startpage.TextStartPageComponentParams tp_to = new se.synenia.domain.model.startpage.TextStartPageComponentParams();
                        tp_to.header = tp_from.header;
                        tp_to.body = tp_from.body;
                        tp_to.backgroundColor = tp_from.backgroundColor;
                        tp_to.textColorHeader = tp_from.textColorHeader;
                        tp_to.textColorBody = tp_from.textColorBody;
                        tp_to.separatorColor = tp_from.separatorColor;
                        p_to_text.params = tp_to;
                    } else if (p_from instanceof StartPagePartCarouselLarge) {
                        StartPagePartCarouselLarge p_from_large = (StartPagePartCarouselLarge) p_from;
                        se.synenia.domain.model.startpage.StartPagePartCarouselLarge p_to_large = new se.synenia.domain.model.startpage.StartPagePartCarouselLarge();
                        p_to = p_to_large;
                        CarouselStartPageComponentParams cp_from = p_from_large.params;
                        Intrinsics.checkNotNullExpressionValue(cp_from, "params");
                        // All carousel-like parts share CarouselParamsMapper for their params.
                        // Only the plain carousel below also copies an id.
                        p_to_large.params = CarouselParamsMapper.toDomain(cp_from);
                    } else if (p_from instanceof StartPagePartCarouselMedium) {
                        StartPagePartCarouselMedium p_from_medium = (StartPagePartCarouselMedium) p_from;
                        se.synenia.domain.model.startpage.StartPagePartCarouselMedium p_to_medium = new se.synenia.domain.model.startpage.StartPagePartCarouselMedium();
                        p_to = p_to_medium;
                        CarouselStartPageComponentParams cp_from = p_from_medium.params;
                        Intrinsics.checkNotNullExpressionValue(cp_from, "params");
                        p_to_medium.params = CarouselParamsMapper.toDomain(cp_from);
                    } else if (p_from instanceof StartPagePartCarouselSmall) {
                        StartPagePartCarouselSmall p_from_small = (StartPagePartCarouselSmall) p_from;
                        se.synenia.domain.model.startpage.StartPagePartCarouselSmall p_to_small = new se.synenia.domain.model.startpage.StartPagePartCarouselSmall();
                        p_to = p_to_small;
                        CarouselStartPageComponentParams cp_from = p_from_small.params;
                        Intrinsics.checkNotNullExpressionValue(cp_from, "params");
                        p_to_small.params = CarouselParamsMapper.toDomain(cp_from);
                    } else if (p_from instanceof StartPagePartCarousel) {
                        StartPagePartCarousel p_from_me = (StartPagePartCarousel) p_from;
                        se.synenia.domain.model.startpage.StartPagePartCarousel p_to_me = new se.synenia.domain.model.startpage.StartPagePartCarousel();
                        p_to = p_to_me;
                        CarouselStartPageComponentParams cp_from = p_from_me.params;
                        Intrinsics.checkNotNullExpressionValue(cp_from, "params");
                        p_to_me.params = CarouselParamsMapper.toDomain(cp_from);
                        p_to_me.id = p_from_me.id;
                    } else if (p_from instanceof StartPagePartTitleGroup) {
                        // Title groups copy their id, both spacings and the group types. Both
                        // primary and secondary components are required, and each component's
                        // params object is handed over as is, not mapped.
                        StartPagePartTitleGroup p_from_tg = (StartPagePartTitleGroup) p_from;
                        se.synenia.domain.model.startpage.StartPagePartTitleGroup p_to_tg = new se.synenia.domain.model.startpage.StartPagePartTitleGroup();
                        p_to = p_to_tg;
                        p_to_tg.id = p_from_tg.id;
                        TitleGroupStartPageComponentParams p_from_params = p_from_tg.params;
                        Intrinsics.checkNotNullExpressionValue(p_from_params, "params");
                        se.synenia.domain.model.startpage.TitleGroupStartPageComponentParams p_to_params = new se.synenia.domain.model.startpage.TitleGroupStartPageComponentParams();
                        p_to_params.internalSpacing = p_from_params.internalSpacing;
                        p_to_params.externalSpacing = p_from_params.externalSpacing;
                        p_to_params._groupTypes = p_from_params._groupTypes;
                        ComponentHolder p_from_primComponent = p_from_params.primaryComponent;
                        Intrinsics.checkNotNullExpressionValue(p_from_primComponent, "primaryComponent");
                        se.synenia.domain.model.startpage.ComponentHolder p_to_primComponent = new se.synenia.domain.model.startpage.ComponentHolder();
                        p_to_primComponent.name = p_from_primComponent.name;
                        p_to_primComponent.params = p_from_primComponent.params;
                        p_to_params.primaryComponent = p_to_primComponent;
                        ComponentHolder p_from_secComponent = p_from_params.secondaryComponent;
                        Intrinsics.checkNotNullExpressionValue(p_from_secComponent, "secondaryComponent");
                        se.synenia.domain.model.startpage.ComponentHolder p_to_secComponent = new se.synenia.domain.model.startpage.ComponentHolder();
                        p_to_secComponent.name = p_from_secComponent.name;
                        p_to_secComponent.params = p_from_secComponent.params;
                        p_to_params.secondaryComponent = p_to_secComponent;
                        p_to_tg.params = p_to_params;
                    } else if (p_from instanceof StartPagePartHistorical) {
                        // Historical and empty parts reuse the carousel params mapping, and both
                        // require non-null params.
                        StartPagePartHistorical p_from_hist = (StartPagePartHistorical) p_from;
                        se.synenia.domain.model.startpage.StartPagePartHistorical p_to_hist = new se.synenia.domain.model.startpage.StartPagePartHistorical();
                        p_to = p_to_hist;
                        CarouselStartPageComponentParams cp_from = p_from_hist.params;
                        Intrinsics.checkNotNullExpressionValue(cp_from, "params");
                        p_to_hist.params = CarouselParamsMapper.toDomain(cp_from);
                    } else if (p_from instanceof StartPagePartEmpty) {
                        StartPagePartEmpty p_from_empty = (StartPagePartEmpty) p_from;
                        se.synenia.domain.model.startpage.StartPagePartEmpty p_to_empty = new se.synenia.domain.model.startpage.StartPagePartEmpty();
                        p_to = p_to_empty;
                        CarouselStartPageComponentParams cp_from = p_from_empty.params;
                        Intrinsics.checkNotNullExpressionValue(cp_from, "params");
                        p_to_empty.params = CarouselParamsMapper.toDomain(cp_from);
                    } else {
                        p_to = null;
                    }

                    // This is where unknown parts are skipped, keeping the order of every
                    // recognised part.
                    if (p_to != null) {
                        partList.add(p_to);
                    }
                }

                // The layout receives its own ArrayList copy, separate from the working
                // `partList`.
                l_to.setParts(new ArrayList<>(partList));
                startPageData.setLayout(l_to);

                // The media host may be null. The settings section is required for the account
                // delete URL.
                String mediaHost = appConfigTO.getMediaHost();
                String accountDeleteUrl = appConfigTO.getSettings().getAccountDeleteUrl();
                AppConfigSettings settings = new AppConfigSettings(accountDeleteUrl);
                // Native login needs both enabled and show-login. Unlike the auth mapping above,
                // a null auth here simply means no native login.
                boolean useNativeLogin = t_Auth != null && t_Auth.getEnabled() && t_Auth.getShowLogin();
                // The app rating string is passed through unchanged.
                String appRating = appConfigTO.getAppRating();
                // The title page section is required, and only its `enabled` flag reaches the
                // domain model.
                TitlePage t_TitlePage = appConfigTO.getTitlePage();
                se.synenia.domain.model.TitlePage domainTitlePage = new se.synenia.domain.model.TitlePage();
                domainTitlePage.enabled = t_TitlePage.enabled;
                // The context token section is required. Its enabled flag and API URL feed the
                // domain token, which is used below to build the REST client context.
                ContextToken contextToken = appConfigTO.getContextToken();
                se.synenia.domain.model.ContextToken domainContextToken = new se.synenia.domain.model.ContextToken();
                domainContextToken.enabled = contextToken.isEnabled();
                domainContextToken.apiUrl = contextToken.apiUrl;
                // First mode whose JSON value matches the configured one, or null
                AppConfig.CollectiveWorkMode mode = null;
                for (AppConfig.CollectiveWorkMode appConfigCollectiveWorkMode : AppConfig.CollectiveWorkMode.values()) {
                    String collectiveWorkModeJsonValue = appConfigCollectiveWorkMode.getJsonValue();
                    // `areEqual` handles nulls on both sides. A configured value that matches no
                    // constant leaves `mode` null, and a null configured value matches only a
                    // constant whose JSON value is also null.
                    if (Intrinsics.areEqual(collectiveWorkModeJsonValue, appConfigTO.getCollectiveWorkMode())) {
                        mode = appConfigCollectiveWorkMode;
                        break;
                    }
                }

                // All arguments are positional. The three theme colours are adjacent strings and
                // several flags are adjacent booleans, so swapping any of them still compiles and
                // silently mixes the values up.
                AppConfig appConfig = new AppConfig(
                        appName,
                        datepickerEarliestDate,
                        auth,
                        cmp,
                        appConfigFavorites,
                        searchEnabled,
                        startPageChecksum,
                        isSharingEnabled,
                        topbarBackgroundColor,
                        tabbarSelectedTextColor,
                        tabbarBackgroundColor,
                        tabPageList,
                        iap,
                        commercialTitleIds,
                        startPageData,
                        mediaHost,
                        settings,
                        useNativeLogin,
                        singleSelectTitles,
                        appRating,
                        domainTitlePage,
                        domainContextToken,
                        mode,
                        true);

                String JSON;
                try {
                    // Converts the domain config into its storage model and then into JSON text
                    // with Jackson. Only this pair of calls is guarded.
                    AppConfigurationStorage storage = AppConfigStorageMapper.toStorage(appConfig);
                    JSON = JsonMapper.mapper().writeValueAsString(storage);
                    Intrinsics.checkNotNull(JSON);
                } catch (JsonProcessingException e2) {
                    Timber.e("");
                    JSON = "";
                }

                // The config JSON is stored along with the current time in milliseconds and the
                // app's version code.
                long currentTimeMillis = System.currentTimeMillis();
                int appVersionCode = session.appVersionProvider.appVersionCode();
                StorageUtilsProvider appStorage = session.storage;
                appStorage.saveAppConfigJson(JSON, currentTimeMillis, appVersionCode);

                // The token is read back from the just-built AppConfig, so the client is created
                // with the values mapped from this response.
                se.synenia.domain.model.ContextToken token = appConfig.getContextToken();
                RepositoryApiClient restApiFactory = session.restApiFactory;
                PrenlyRestApiImpl.Companion companion = PrenlyRestApiImpl.Companion;
                ApiConfiguration apiConfiguration = restApiFactory.apiConfiguration;
                ApiContext apiContext = new ApiContext(apiConfiguration, token);
                ContextTokenStorage tokenStorage = restApiFactory.tokenStorage;
                // Replaces the REST client on the repository. Every later call made through
                // `session.restApi` uses the new context token, the token storage adapter and the
                // app version name.
                session.restApi = companion.getInstance(
                        apiContext, new ContextTokenStorageAdapter(tokenStorage), restApiFactory.appVersionProvider.appVersionName()
                );
                // The sharing flag is also written to storage on its own, after the full config
                // JSON was saved.
                appStorage.setSharingEnabled(appConfig.isSharingEnabled());
                // Returned to the next stage of the reactive chain, which receives the same object
                // whose serialized form was saved above.
                return appConfig;
            }
            default: {
                // A response of another type fails at the cast. A null one fails the not-null
                // check before any storage write.
                MeTO response = (MeTO) t;
                Intrinsics.checkNotNullParameter(response, "response");
                // `wrap` is called three times, once for each value. The favorites section must be
                // non-null, or reading its title ids throws before anything is stored.
                User user = ResultMappersKt.wrap(response).getUser();
                Map<String, String> globalEventData = ResultMappersKt.wrap(response).getGlobalEventData();
                List<Integer> titleIds = ResultMappersKt.wrap(response).getFavorites().getTitleIds();
                // Storage writes come first: the user, the global event data, the check date and
                // the cached version code. Only then is the update event posted and the login
                // status emitted, so subscribers are notified after storage already holds the new
                // user.
                session.storage.setUser(user);
                StorageUtilsProvider appStorage = session.storage;
                appStorage.setGlobalEventData(globalEventData);
                appStorage.setUserCheckDate();
                appStorage.updateCachedUserInfoVersionCode();
                session.eventBus.postUserInfoUpdated(user);
                // Login status comes from the repository's current login state, not from the
                // response, and is paired with the freshly stored user.
                boolean isLoggedIn = session.loginState.isLoggedIn();
                UserWithLoginStatus userWithLogin = new UserWithLoginStatus(user, isLoggedIn);
                // Emits the paired value on the repository's subject, so anyone subscribed to
                // login status receives the new user.
                session.loginStatusSubject.onNext(userWithLogin);
                // Favorites are set last, from the title ids read out of the response.
                session.favoritesStore.setLocalFavorites(titleIds);
                // The Function contract needs a return value, and this path has nothing to give
                // back beyond completion.
                Unit obj = Unit.INSTANCE;
                return obj;
            }
        }
    }

    /**
     * Reads the token once, stores it and then posts the same value to the event bus, so storage
     * already holds the token when the event goes out. A null response throws before anything is
     * stored, and a null token is stored and posted as is.
     */
    public void handleAuthentication(AuthenticateAccessTokenResponseTO authenticateResponse) {
        String token = authenticateResponse.getPrenlyUserToken();
        session.storage.setPrenlyToken(token);
        session.eventBus.postUserTokenUpdatedEvent(token);
    }
}
