/*
 * Translates one domain AppConfig into a newly allocated AppConfigurationStorage through the
 * single static method toStorage. That method reads the domain object from top to bottom and
 * writes each storage setter as it goes. Polymorphic sections are resolved by chains of instanceof
 * tests or by enum switches that pick the matching storage subtype. Nested lists are rebuilt
 * element by element in source order. Consent sections rely on ConsentMapper for their feature
 * maps, and several start page parts rely on CarouselParamsMapper for their params. No state is
 * kept between calls, and the method itself writes nothing back to the input.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import se.synenia.domain.consentmanagement.Cmp;
import se.synenia.domain.consentmanagement.DidomiCmp;
import se.synenia.domain.consentmanagement.NoCmp;
import se.synenia.domain.consentmanagement.PrenlyCmp;
import se.synenia.domain.consentmanagement.UsercentricsCmp;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.Auth;
import se.synenia.domain.model.InAppProducts;
import se.synenia.domain.model.LatestIssueParams;
import se.synenia.domain.model.NoAuthModule;
import se.synenia.domain.model.OAuth2AuthorizationCode;
import se.synenia.domain.model.Spid;
import se.synenia.domain.model.UserPass;
import se.synenia.domain.model.startpage.ArticlesParams;
import se.synenia.domain.model.startpage.BannerImage;
import se.synenia.domain.model.startpage.ComponentHolder;
import se.synenia.domain.model.startpage.SingleIssueStartPageComponentParams;
import se.synenia.domain.model.startpage.StartPagePart;
import se.synenia.domain.model.startpage.StartPagePartArticles;
import se.synenia.domain.model.startpage.StartPagePartBanner;
import se.synenia.domain.model.startpage.StartPagePartCarousel;
import se.synenia.domain.model.startpage.StartPagePartCarouselLarge;
import se.synenia.domain.model.startpage.StartPagePartCarouselMedium;
import se.synenia.domain.model.startpage.StartPagePartCarouselSmall;
import se.synenia.domain.model.startpage.StartPagePartEmpty;
import se.synenia.domain.model.startpage.StartPagePartHistorical;
import se.synenia.domain.model.startpage.StartPagePartLatestIssueHeader;
import se.synenia.domain.model.startpage.StartPagePartSingleIssue;
import se.synenia.domain.model.startpage.StartPagePartText;
import se.synenia.domain.model.startpage.StartPagePartTitleGroup;
import se.synenia.domain.model.startpage.TabPage;
import se.synenia.domain.model.startpage.TextStartPageComponentParams;
import se.synenia.domain.model.startpage.TitleGroupStartPageComponentParams;
import se.synenia.domain.model.startpage.banner.BannerParams;
import se.synenia.domain.model.startpage.banner.BannerTargetApp;
import se.synenia.storage.model.appconfig.AppConfigurationStorage;
import se.synenia.storage.model.appconfig.CmpStorageModel;
import se.synenia.storage.model.appconfig.Favorites;
import se.synenia.storage.model.appconfig.FeatureByPurpose;
import se.synenia.storage.model.appconfig.Settings;
import se.synenia.storage.model.startpage.banner.BannerTargetAppData;
import se.synenia.storage.model.startpage.banner.BannerTargetIssueData;
import se.synenia.storage.model.startpage.banner.BannerTargetLinkData;

/**
 * Converts the domain AppConfig into its storage form field by field. Optional sections that are
 * null in the domain (auth, CMP, favorites, start page, title page, context token, collective work
 * mode) stay null in storage. Subtypes of auth, CMP or tab enum values that have no storage
 * mapping raise NoWhenBranchMatchedException, while unknown start page parts and banner targets are dropped
 * silently. Lists and other objects assigned directly from the domain are shared by reference with
 * the result, not copied.
 */
public abstract class AppConfigStorageMapper {
    /**
     * Requires a non-null appConfig and a non-null settings field, since both are dereferenced
     * without checks. Any exception thrown along the way propagates out, so a half-filled storage
     * object is never returned.
     */
    public static AppConfigurationStorage toStorage(AppConfig appConfig) {
        // A new storage object is created on every call, and all later steps fill it through
        // setters or public fields before it is returned at the end.
        AppConfigurationStorage appConfigStorage = new AppConfigurationStorage();

        // This is the first access to appConfig, so a null argument fails here with a
        // NullPointerException before anything else is converted.
        appConfigStorage.setAppName(appConfig.getAppName());
        // The earliest archive date is read from a public field rather than a getter and passed
        // through unchanged.
        appConfigStorage.setArchiveDatepickerEarliestDate(appConfig.archiveDatepickerEarliestDate);

        // Auth is resolved by testing concrete types in turn, and the first matching branch builds
        // the storage counterpart with the same enabled and showLogin flags.
        Auth domainAuth = appConfig.getAuth();
        se.synenia.storage.model.appconfig.Auth storageAuth;

        // For OAuth2, a null config stays null in storage. A present config must also carry a
        // non-null oauth2 block, because getOauth2 is dereferenced three times without a check.
        // Only the external logout URL, authorization endpoint, client id and scope are carried
        // across.
        if (domainAuth instanceof OAuth2AuthorizationCode) {
            OAuth2AuthorizationCode.Config domainConfig = ((OAuth2AuthorizationCode) domainAuth).getConfig();
            storageAuth = new se.synenia.storage.model.appconfig.OAuth2AuthorizationCode(domainAuth.getEnabled(), domainAuth.getShowLogin(),
                    domainConfig != null ? new se.synenia.storage.model.appconfig.OAuth2AuthorizationCode.Config(
                    domainConfig.getExternalLogoutUrl(),
                    new se.synenia.storage.model.appconfig.OAuth2AuthorizationCode.Oauth2(
                            domainConfig.getOauth2().getAuthorizationEndpoint(),
                            domainConfig.getOauth2().getClientId(),
                            domainConfig.getOauth2().getScope())
            ) : null);

        } else if (domainAuth instanceof Spid) {
            // Same shape as the OAuth2 case: a null config maps to null, and otherwise the API
            // environment plus the public and server client ids from oauth2 are copied. A null
            // oauth2 inside a present config would throw a NullPointerException.
            Spid.Config domainConfig = ((Spid) domainAuth).getConfig();
            storageAuth = new se.synenia.storage.model.appconfig.Spid(domainAuth.getEnabled(), domainAuth.getShowLogin(),
                    domainConfig != null ? new se.synenia.storage.model.appconfig.Spid.Config(domainConfig.getApiEnvironment(),
                    new se.synenia.storage.model.appconfig.Spid.Oauth2(domainConfig.getOauth2().getPublicClientId(),
                            domainConfig.getOauth2().getServerClientId())) : null);

        } else if (domainAuth instanceof UserPass) {
            // UserPass has no config, so only the two flags shared by every auth variant are
            // stored.
            storageAuth = new se.synenia.storage.model.appconfig.UserPass(domainAuth.getEnabled(), domainAuth.getShowLogin());

        } else if (domainAuth == null) {
             // An absent auth module is kept as null rather than mapped to NoAuthModule. Because
             // instanceof is false for null, placing this check between the type tests does not
             // change which branch a non-null value takes.
             storageAuth = null;

        } else if (domainAuth instanceof NoAuthModule) {
            // NoAuthModule is stored as its own storage type with the input's flags, distinct from
            // the null case above.
            storageAuth = new se.synenia.storage.model.appconfig.NoAuthModule(domainAuth.getEnabled(), domainAuth.getShowLogin());

        } else {
            // Reached only by a non-null Auth of a type not listed above. By this point only the
            // app name and archive date have been set, and the partial object is discarded as the
            // exception propagates.
            throw new NoWhenBranchMatchedException();
        }

        appConfigStorage.setAuth(storageAuth);

        // CMP mapping follows the same pattern as auth: each concrete provider gets a storage
        // class built from its feature-by-purpose map, its version hash and, for most providers, a
        // provider-specific config.
        Cmp domainCmp = appConfig.getCmp();
        CmpStorageModel cmpStorage;

        // For Prenly, getConfig, getTexts, getIntroduction and getCustomSettings are all
        // dereferenced without checks, so a Prenly CMP must arrive with its full text block filled
        // in.
        if (domainCmp instanceof PrenlyCmp) {
            PrenlyCmp specificCmp = (PrenlyCmp) domainCmp;

            // ConsentMapper converts the per-purpose feature settings, and its result is passed
            // straight to the storage constructor below.
            FeatureByPurpose featureByPurpose = ConsentMapper.toStorageFeatureByPurpose(
                    ((PrenlyCmp) domainCmp).getFeatureByPurpose());
            // The version hash is copied as is; nothing here computes or compares it.
            String hash = ((PrenlyCmp) domainCmp).getVersionHash();

            // The texts object is read once and reused for the introduction, custom settings and
            // purposes below.
            PrenlyCmp.Config.PrenlyCmpTexts texts = specificCmp.getConfig().getTexts();

            // Each text component keeps only its heading and HTML description, passed in that
            // constructor order.
            se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyCmpTextComponent introduction =
                    new se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyCmpTextComponent(
                            texts.getIntroduction().getHeading(), texts.getIntroduction().getDescriptionHtml());

            se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyCmpTextComponent customSettings =
                    new se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyCmpTextComponent(
                            texts.getCustomSettings().getHeading(), texts.getCustomSettings().getDescriptionHtml());

            // Purposes are rebuilt in iteration order. collectionSizeOrDefault returns the size
            // when the value is a Collection and 10 otherwise, and it only sets the starting
            // capacity: three purposes give a list with capacity 3 that ends with three entries.
            // The raw Iterable is cast unchecked, so an element of another type would surface as a
            // ClassCastException inside the loop.
            Iterable domainPurposes = texts.getPurposes();
            List<se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyPurposesTO> purposes =
                    new ArrayList<>(CollectionsKt.collectionSizeOrDefault(domainPurposes, 10));
            for (PrenlyCmp.Config.PrenlyPurposes p : (Iterable<PrenlyCmp.Config.PrenlyPurposes>) domainPurposes) {
                purposes.add(new se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyPurposesTO(p.getId(), p.getHeading(), p.getDescriptionHtml()));
            }

            se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyCmpTexts prenlyCmpTexts =
                    new se.synenia.storage.model.appconfig.PrenlyCmp.Config.PrenlyCmpTexts(introduction, customSettings,
                            purposes);

            // Both consent expiry values are passed through as they are, with no unit conversion
            // or range check here.
            se.synenia.storage.model.appconfig.PrenlyCmp.Config prenlyConfig =
                    new se.synenia.storage.model.appconfig.PrenlyCmp.Config(prenlyCmpTexts,
                            specificCmp.getConfig().getConsentExpiresIn(),
                            specificCmp.getConfig().getFullyRejectedConsentExpiresIn());

            // The storage PrenlyCmp is built from the mapped feature-by-purpose value, the hash
            // and the nested config, in that argument order.
            cmpStorage = new se.synenia.storage.model.appconfig.PrenlyCmp(featureByPurpose, hash, prenlyConfig);
        } else if (domainCmp instanceof DidomiCmp) {
            // For Didomi, getConfig and getPurposeIds are dereferenced without checks, so both
            // must be present.
            DidomiCmp specificCmp = (DidomiCmp) domainCmp;

            FeatureByPurpose featureByPurpose = ConsentMapper.toStorageFeatureByPurpose(specificCmp.getFeatureByPurpose());
            String hash = specificCmp.getVersionHash();

            // The API key and notice id are plain strings copied from the Didomi config.
            String apiKey = specificCmp.getConfig().getApiKey();
            String noticeId = specificCmp.getConfig().getNoticeId();

            // The three purpose ids are read separately and passed to the storage PurposeIds in
            // functional, analytical, marketing order. All three are Strings, so swapped arguments
            // would compile and silently mislabel the purposes.
            String functionalId = specificCmp.getConfig().getPurposeIds().getFunctional();
            String analyticalId = specificCmp.getConfig().getPurposeIds().getAnalytical();
            String marketingId = specificCmp.getConfig().getPurposeIds().getMarketing();
            se.synenia.storage.model.appconfig.DidomiCmp.Config.PurposeIds storagePurposeIds = new se.synenia.storage.model.appconfig.DidomiCmp.Config.PurposeIds(functionalId, analyticalId,
                    marketingId);
            // The vendor id map goes through ConsentMapper and comes back as a raw LinkedHashMap,
            // which is handed to the config constructor without further typing.
            LinkedHashMap vendorIdsByFeature = ConsentMapper.toStorageFeatureMap(specificCmp.getConfig().getVendorIdsByFeature());

            se.synenia.storage.model.appconfig.DidomiCmp.Config config = new se.synenia.storage.model.appconfig.DidomiCmp.Config(apiKey, noticeId, storagePurposeIds, vendorIdsByFeature);

            cmpStorage = new se.synenia.storage.model.appconfig.DidomiCmp(featureByPurpose, hash, config);

        } else if (domainCmp instanceof UsercentricsCmp) {
            // Usercentrics needs only a settings id plus the service id map from its config, and
            // that config must again be non-null.
            UsercentricsCmp specificCmp = (UsercentricsCmp) domainCmp;

            FeatureByPurpose featureByPurpose = ConsentMapper.toStorageFeatureByPurpose(specificCmp.getFeatureByPurpose());
            String hash = specificCmp.getVersionHash();

            String settingsId = specificCmp.getConfig().getSettingsId();

            LinkedHashMap serviceIdsByFeature = ConsentMapper.toStorageFeatureMap(specificCmp.getConfig().getServiceIdsByFeature());

            se.synenia.storage.model.appconfig.UsercentricsCmp.Config config = new se.synenia.storage.model.appconfig.UsercentricsCmp.Config(settingsId, serviceIdsByFeature);

            cmpStorage = new se.synenia.storage.model.appconfig.UsercentricsCmp(featureByPurpose, hash, config);
        } else if (domainCmp instanceof NoCmp) {
            // NoCmp carries no config, but its feature-by-purpose map and version hash are still
            // converted and stored.
            NoCmp specificCmp = (NoCmp) domainCmp;

            FeatureByPurpose featureByPurpose = ConsentMapper.toStorageFeatureByPurpose(specificCmp.getFeatureByPurpose());
            String hash = specificCmp.getVersionHash();

            cmpStorage = new se.synenia.storage.model.appconfig.NoCmp(featureByPurpose, hash);

        } else if (domainCmp == null) {
            // A missing CMP stays null in storage. The storage NoCmp type is produced only for an
            // explicit NoCmp instance, not for null.
            cmpStorage = null;

        } else {
            // Any other non-null Cmp type aborts the conversion before the CMP or anything after
            // it is set.
            throw new NoWhenBranchMatchedException();
        }

        appConfigStorage.setCmp(cmpStorage);

        // Favorites are read from a public field. When present, only the titles-enabled flag is
        // kept; when absent, storage gets null.
        Favorites favorites = null;

        if (appConfig.favorites != null) {
            favorites = new Favorites(appConfig.favorites.getTitlesEnabled());
        }

        appConfigStorage.setFavorites(favorites);
        // Issue search, single-select archive titles, sharing and top bar color are simple values
        // passed straight through.
        appConfigStorage.setAppHasIssueSearch(appConfig.isAppHasIssueSearch());
        appConfigStorage.setArchiveTitleSingleSelect(appConfig.archiveTitleSingleSelect);
        // The storage startPageArchive value is taken from the domain homeTabChecksum field and
        // passed unchanged.
        appConfigStorage.setStartPageArchive(appConfig.homeTabChecksum);
        appConfigStorage.setSharingEnabled(appConfig.isSharingEnabled());
        appConfigStorage.setTopBarBackgroundColor(appConfig.getTopBarBackgroundColor());

        // Tab pages are rebuilt one per domain entry in the same order. There is no null guard, so
        // tabPages must be non-null.
        Iterable domainTabPages = appConfig.tabPages;
        ArrayList<se.synenia.storage.model.appconfig.TabPage> storageTabPages =
                new ArrayList<>(CollectionsKt.collectionSizeOrDefault(domainTabPages, 10));
        for (TabPage tabPage : (Iterable<TabPage>) domainTabPages) {
            se.synenia.storage.model.appconfig.TabPage storageTabPage = new se.synenia.storage.model.appconfig.TabPage();
            storageTabPage.name = tabPage.getName();

            se.synenia.storage.model.appconfig.TabPage.TabPageType type;
            // The type enum is mapped constant by constant, not by name or ordinal, so a new
            // domain constant needs its own case. If getType returns null, the switch itself
            // throws a NullPointerException before any case runs.
            switch (tabPage.getType()) {
                case START:
                    type = se.synenia.storage.model.appconfig.TabPage.TabPageType.START;
                    break;

                case ARCHIVE:
                    type = se.synenia.storage.model.appconfig.TabPage.TabPageType.ARCHIVE;
                    break;

                case MY_CONTENT:
                    type = se.synenia.storage.model.appconfig.TabPage.TabPageType.MY_CONTENT;
                    break;

                case TITLE_PAGE:
                    type = se.synenia.storage.model.appconfig.TabPage.TabPageType.TITLE_PAGE;
                    break;

                case PODCASTS:
                    type = se.synenia.storage.model.appconfig.TabPage.TabPageType.PODCASTS;
                    break;

                case SETTINGS:
                    type = se.synenia.storage.model.appconfig.TabPage.TabPageType.SETTINGS;
                    break;

                case CUSTOM:
                    type = se.synenia.storage.model.appconfig.TabPage.TabPageType.CUSTOM;
                    break;

                case UNKNOWN:
                    type = se.synenia.storage.model.appconfig.TabPage.TabPageType.UNKNOWN;
                    break;

                // Reached only by a domain type constant without a case above, and it aborts the
                // whole conversion.
                default:
                    throw new NoWhenBranchMatchedException();
            }

            storageTabPage.type = type;

            se.synenia.storage.model.appconfig.TabPage.TabPageIcon icon;

            // Icons are mapped the same way as types, with one explicit case per constant and the
            // same behavior on null. For example, HOUSE becomes storage HOUSE and UNKNOWN becomes
            // storage UNKNOWN.
            switch (tabPage.getIcon()) {
                case CART:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.CART;
                    break;

                case CLOCK:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.CLOCK;
                    break;

                case CONTACT:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.CONTACT;
                    break;

                case DOWNLOAD:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.DOWNLOAD;
                    break;

                case GEAR:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.GEAR;
                    break;

                case HOUSE:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.HOUSE;
                    break;

                case LINK:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.LINK;
                    break;

                case LIST:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.LIST;
                    break;

                case MAGNIFIER:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.MAGNIFIER;
                    break;

                case MICROPHONE:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.MICROPHONE;
                    break;

                case NEWS:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.NEWS;
                    break;

                case NEWSPAPER:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.NEWSPAPER;
                    break;

                case TOOLS:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.TOOLS;
                    break;

                case USER_WITH_PAPER:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.USER_WITH_PAPER;
                    break;

                case VIDEO:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.VIDEO;
                    break;

                case WEB:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.WEB;
                    break;

                case UNKNOWN:
                    icon = se.synenia.storage.model.appconfig.TabPage.TabPageIcon.UNKNOWN;
                    break;

                // An icon constant without a case stops the whole mapping here instead of falling
                // back to UNKNOWN.
                default:
                    throw new NoWhenBranchMatchedException();
            }

            storageTabPage.icon = icon;

            // When custom properties are absent, the storage field stays null. When present, the
            // url and the extra header map are carried across, the map by reference.
            TabPage.CustomTabProperties domainCustomProperties = tabPage.getCustomTabProperties();
            se.synenia.storage.model.appconfig.TabPage.CustomTabProperties storageCustomTabProperties = null;

            if (domainCustomProperties != null) {
                storageCustomTabProperties = new se.synenia.storage.model.appconfig.TabPage.CustomTabProperties();
                storageCustomTabProperties.url = domainCustomProperties.getUrl();
                storageCustomTabProperties.extraHttpHeaders = domainCustomProperties.getExtraHttpHeaders();
            }

            storageTabPage.customTabProperties = storageCustomTabProperties;

            storageTabPages.add(storageTabPage);
        }
        // The local list is copied once more into a new ArrayList before being set, so the stored
        // list is a separate list holding the same TabPage objects.
        appConfigStorage.setTabPages(new ArrayList<>(storageTabPages));
        // Tab bar selected text color and background color pass through unchanged.
        appConfigStorage.setTabBarSelectedTextColor(appConfig.getTabBarSelectedTextColor());
        appConfigStorage.setTabBarBackgroundColor(appConfig.getTabBarBackgroundColor());

        // In-app products are rebuilt field by field in input order, with the same non-null
        // requirement on the list as for tab pages.
        Iterable domainInAppProducts = appConfig.inAppProducts;
        ArrayList<se.synenia.storage.model.appconfig.InAppProducts> storageInAppProducts =
                new ArrayList<>(CollectionsKt.collectionSizeOrDefault(domainInAppProducts, 10));
        for (InAppProducts appProduct : (Iterable<InAppProducts>) domainInAppProducts) {
            se.synenia.storage.model.appconfig.InAppProducts inAppProducts = new se.synenia.storage.model.appconfig.InAppProducts();
            // The storage field is named packageNam and receives the domain packageName value.
            inAppProducts.packageNam = appProduct.packageName;
            inAppProducts.productName = appProduct.productName;
            inAppProducts.purchaseType = appProduct.purchaseType;
            inAppProducts.purchaseKind = appProduct.purchaseKind;
            // titleIds is assigned by reference, so the storage product and the domain product
            // share the same titleIds object.
            inAppProducts.titleIds = appProduct.titleIds;
            inAppProducts.active = appProduct.active;
            storageInAppProducts.add(inAppProducts);
        }
        // As with tab pages, the built list is copied into a new ArrayList before it is stored.
        appConfigStorage.setInAppProducts(new ArrayList<>(storageInAppProducts));
        // titlesWithAds is taken from a public field and passed through as it is.
        appConfigStorage.setTitlesWithAds(appConfig.titlesWithAds);

        // Start page data is built only when the domain start page exists; otherwise storage keeps
        // null. Inside, getTopBar and getLayout are dereferenced without checks, so a present
        // start page must carry both.
        se.synenia.storage.model.appconfig.StartPageData startPageData = null;

        if (appConfig.startPage != null) {
            se.synenia.storage.model.appconfig.StartPageData persistentStartPageData = new se.synenia.storage.model.appconfig.StartPageData();
            // Start page colors and the background image pass through unchanged.
            persistentStartPageData.setBackgroundColor(appConfig.startPage.getBackgroundColor());
            persistentStartPageData.setPrimaryColor(appConfig.startPage.getPrimaryColor());
            persistentStartPageData.setSecondaryColor(appConfig.startPage.getSecondaryColor());
            persistentStartPageData.setBackgroundImage(appConfig.startPage.getBackgroundImage());

            se.synenia.storage.model.startpage.StartPageTopBar storageTopBar = new se.synenia.storage.model.startpage.StartPageTopBar();
            // getTopBar is called again for each field, and the four top bar fields are copied
            // straight across.
            storageTopBar.textColor = appConfig.startPage.getTopBar().textColor;
            storageTopBar.backgroundColor = appConfig.startPage.getTopBar().backgroundColor;
            storageTopBar.image = appConfig.startPage.getTopBar().image;
            storageTopBar.hidden = appConfig.startPage.getTopBar().hidden;
            persistentStartPageData.setTopBar(storageTopBar);

            se.synenia.storage.model.appconfig.StartPageLayout layout = new se.synenia.storage.model.appconfig.StartPageLayout();

            // The layout type is copied unchanged; only the parts list needs per-element
            // conversion.
            layout.setType(appConfig.startPage.getLayout().getType());

            // Collects converted parts in input order. Parts that map to null are left out, so
            // this list can end up shorter than the input.
            ArrayList<se.synenia.storage.model.startpage.StartPagePart> partsTemp = new ArrayList<>();

            // Each part is matched against the known domain part types in a fixed order, and the
            // first match wins. An object that is an instance of more than one listed type is
            // therefore handled by the earliest branch; the Large, Medium and Small carousels are
            // tested before the plain carousel.
            for (StartPagePart part : (Iterable<StartPagePart>) appConfig.startPage.getLayout().getParts()) {
                se.synenia.storage.model.startpage.StartPagePart newPart;

                // Articles is one of the few part types that keeps its id in storage.
                if (part instanceof StartPagePartArticles) {
                    se.synenia.storage.model.startpage.StartPagePartArticles articlesPart = new se.synenia.storage.model.startpage.StartPagePartArticles();
                    articlesPart.id = ((StartPagePartArticles) part).id;

                    // For the articles part, titles is copied into a new ArrayList. The other
                    // list-like fields are copied directly.
                    ArticlesParams domainArticlesParams = ((StartPagePartArticles) part).params;
                    se.synenia.storage.model.startpage.ArticlesParams params = new se.synenia.storage.model.startpage.ArticlesParams();
                    params.setHeader(domainArticlesParams.getHeader());
                    params.setDescription(domainArticlesParams.getDescription());
                    List<Integer> titles = domainArticlesParams.getTitles();
                    // new ArrayList of a null list throws a NullPointerException, so an articles
                    // part must have titles set, even if that list is empty.
                    params.setTitles(new ArrayList<>(titles));
                    params.setIssueId(domainArticlesParams.getIssueId());
                    params.setShowAudioPlayAll(domainArticlesParams.getShowAudioPlayAll());
                    params.setShowAudioPlayAndQueue(domainArticlesParams.getShowAudioPlayAndQueue());
                    params.setBackgroundColor(domainArticlesParams.getBackgroundColor());
                    params.setArticleBackgroundColor(domainArticlesParams.getArticleBackgroundColor());
                    params.setArticleImageBackgroundColor(domainArticlesParams.getArticleImageBackgroundColor());
                    params.setHeaderTextColor(domainArticlesParams.getHeaderTextColor());
                    params.setDescriptionTextColor(domainArticlesParams.getDescriptionTextColor());
                    params.setArticleLabelTextColor(domainArticlesParams.getArticleLabelTextColor());
                    params.setArticleHeadingTextColor(domainArticlesParams.getArticleHeadingTextColor());
                    params.setArticleExcerptTextColor(domainArticlesParams.getArticleExcerptTextColor());
                    params.setPlayIconColor(domainArticlesParams.getPlayIconColor());
                    params.setQueueIconColor(domainArticlesParams.getQueueIconColor());

                    articlesPart.params = params;
                    newPart = articlesPart;

                } else if (part instanceof StartPagePartLatestIssueHeader) {
                    // The latest issue header part does not copy an id; only its params are
                    // mapped.
                    se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader latestIssuePart = new se.synenia.storage.model.startpage.StartPagePartLatestIssueHeader();

                    LatestIssueParams domainLatestIssueParams = ((StartPagePartLatestIssueHeader) part).params;
                    se.synenia.storage.model.appconfig.LatestIssueParams latestIssueParams = new se.synenia.storage.model.appconfig.LatestIssueParams();
                    latestIssueParams.setHeader(domainLatestIssueParams.getHeader());
                    latestIssueParams.setSubheader(domainLatestIssueParams.getSubheader());
                    // Titles are shared by reference here, whereas the articles part copies its
                    // list.
                    latestIssueParams.setTitles(domainLatestIssueParams.getTitles());
                    latestIssueParams.setIssueId(domainLatestIssueParams.getIssueId());
                    latestIssueParams.setLogotype(domainLatestIssueParams.getLogotype());
                    latestIssueParams.setBackgroundColor(domainLatestIssueParams.getBackgroundColor());
                    latestIssueParams.setDescriptionBackgroundColor(domainLatestIssueParams.getDescriptionBackgroundColor());
                    latestIssueParams.setPrimaryTextColor(domainLatestIssueParams.getPrimaryTextColor());
                    // Secondary text color is read from the mSecondaryTextColor field directly
                    // rather than through a getter, and the value is passed as is.
                    latestIssueParams.setSecondaryTextColor(domainLatestIssueParams.mSecondaryTextColor);
                    latestIssueParams.setButtonBackroundColor(domainLatestIssueParams.getButtonBackroundColor());
                    latestIssueParams.setButtonTextColor(domainLatestIssueParams.getButtonTextColor());
                    // buttonText and showIssueDownloadButton are public fields on both sides and
                    // are assigned directly.
                    latestIssueParams.buttonText = domainLatestIssueParams.buttonText;
                    latestIssueParams.showIssueDownloadButton = domainLatestIssueParams.showIssueDownloadButton;

                    latestIssuePart.params = latestIssueParams;
                    newPart = latestIssuePart;

                } else if (part instanceof StartPagePartSingleIssue) {
                    // Single issue parts carry no id, and every params field, including titles, is
                    // assigned directly from the domain fields.
                    se.synenia.storage.model.startpage.StartPagePartSingleIssue singleIssuePart = new se.synenia.storage.model.startpage.StartPagePartSingleIssue();

                    SingleIssueStartPageComponentParams domainSingleIssueParams = ((StartPagePartSingleIssue) part).params;
                    se.synenia.storage.model.startpage.SingleIssueStartPageComponentParams singleIssueStartPageComponentParams = new se.synenia.storage.model.startpage.SingleIssueStartPageComponentParams();
                    singleIssueStartPageComponentParams.titles = domainSingleIssueParams.titles;
                    singleIssueStartPageComponentParams.issueId = domainSingleIssueParams.issueId;
                    singleIssueStartPageComponentParams.header = domainSingleIssueParams.header;
                    singleIssueStartPageComponentParams.subHeader = domainSingleIssueParams.subHeader;
                    singleIssueStartPageComponentParams.backgroundColor = domainSingleIssueParams.backgroundColor;
                    singleIssueStartPageComponentParams.textColorHeader = domainSingleIssueParams.textColorHeader;
                    singleIssueStartPageComponentParams.textColorSubheader = domainSingleIssueParams.textColorSubheader;
                    singleIssueStartPageComponentParams.textColorBody = domainSingleIssueParams.textColorBody;
                    singleIssueStartPageComponentParams.buttonColor = domainSingleIssueParams.buttonColor;
                    singleIssueStartPageComponentParams.showIssueDownloadButton = domainSingleIssueParams.showIssueDownloadButton;

                    singleIssuePart.params = singleIssueStartPageComponentParams;
                    newPart = singleIssuePart;

                } else if (part instanceof StartPagePartBanner) {
                    // Banner images are converted one by one, keeping only sizeClass and source.
                    // The resulting list is then copied again into a raw ArrayList for the
                    // BannerParams constructor.
                    se.synenia.storage.model.startpage.StartPagePartBanner startPagePartBanner = new se.synenia.storage.model.startpage.StartPagePartBanner();

                    BannerParams domainParams = ((StartPagePartBanner) part).params;
                    Iterable domainImages = domainParams.images;
                    ArrayList<se.synenia.storage.model.startpage.BannerImage> images =
                            new ArrayList<>(CollectionsKt.collectionSizeOrDefault(domainImages, 10));
                    for (BannerImage domainImage : (Iterable<BannerImage>) domainImages) {
                        se.synenia.storage.model.startpage.BannerImage storageImage = new se.synenia.storage.model.startpage.BannerImage();
                        storageImage.sizeClass = domainImage.sizeClass;
                        storageImage.source = domainImage.source;
                        images.add(storageImage);
                    }
                    ArrayList storageImages = new ArrayList<>(images);

                    // Unknown target types are stored as no target.
                    se.synenia.storage.model.startpage.banner.BannerTarget storageTarget = null;
                    // Targets are tested in order against five known types. A null target fails
                    // every instanceof, so it too ends up as a null storage target.
                    if (domainParams.target instanceof se.synenia.domain.model.startpage.banner.BannerTargetIssue) {
                        se.synenia.storage.model.startpage.banner.BannerTargetIssue storageSpecific =
                                new se.synenia.storage.model.startpage.banner.BannerTargetIssue();
                        // For an issue target, a new storage data object receives the title and
                        // issue values, and the domain data must be non-null.
                        BannerTargetIssueData localData = new BannerTargetIssueData();
                        se.synenia.domain.model.startpage.banner.BannerTargetIssueData remoteData =
                                ((se.synenia.domain.model.startpage.banner.BannerTargetIssue) domainParams.target).data;
                        localData.title = remoteData.title;
                        localData.issue = remoteData.issue;
                        storageSpecific.data = localData;
                        storageTarget = storageSpecific;

                    } else if (domainParams.target instanceof se.synenia.domain.model.startpage.banner.BannerTargetLink) {
                        se.synenia.storage.model.startpage.banner.BannerTargetLink storageSpecific =
                                new se.synenia.storage.model.startpage.banner.BannerTargetLink();
                        BannerTargetLinkData localData = new BannerTargetLinkData();
                        // A link target keeps only its url, read through the domain target's data
                        // field.
                        localData.url = ((se.synenia.domain.model.startpage.banner.BannerTargetLink) domainParams.target).data.url;
                        storageSpecific.data = localData;
                        storageTarget = storageSpecific;

                    } else if (domainParams.target instanceof se.synenia.domain.model.startpage.banner.BannerTargetLogin) {
                        // Login targets carry no data, so a bare storage instance is enough.
                        se.synenia.storage.model.startpage.banner.BannerTargetLogin storageSpecific =
                                new se.synenia.storage.model.startpage.banner.BannerTargetLogin();
                        storageTarget = storageSpecific;

                    } else if (domainParams.target instanceof BannerTargetApp) {
                        se.synenia.storage.model.startpage.banner.BannerTargetApp storageSpecific =
                                new se.synenia.storage.model.startpage.banner.BannerTargetApp();
                        BannerTargetAppData localData = new BannerTargetAppData();
                        // An app target keeps only its appId.
                        localData.appId = ((BannerTargetApp) domainParams.target).data.appId;
                        storageSpecific.data = localData;
                        storageTarget = storageSpecific;

                    } else if (domainParams.target instanceof se.synenia.domain.model.startpage.banner.BannerTargetEmpty) {
                        // BannerTargetEmpty maps to its own storage type, which is distinct from
                        // the null used for unmatched targets.
                        se.synenia.storage.model.startpage.banner.BannerTargetEmpty storageSpecific =
                                new se.synenia.storage.model.startpage.banner.BannerTargetEmpty();
                        storageTarget = storageSpecific;
                    }

                    // BannerParams is created through its constructor with images, target and
                    // altText in that order.
                    startPagePartBanner.params = new se.synenia.storage.model.startpage.banner.BannerParams(storageImages,
                            storageTarget, domainParams.altText);

                    newPart = startPagePartBanner;

                } else if (part instanceof StartPagePartText) {
                    // Text parts copy the header, the body and four color fields, and no id is
                    // kept.
                    se.synenia.storage.model.startpage.StartPagePartText startPagePartText = new se.synenia.storage.model.startpage.StartPagePartText();

                    TextStartPageComponentParams domainTextParams = ((StartPagePartText) part).params;
                    se.synenia.storage.model.startpage.TextStartPageComponentParams textParams = new se.synenia.storage.model.startpage.TextStartPageComponentParams();
                    textParams.header = domainTextParams.header;
                    textParams.body = domainTextParams.body;
                    textParams.backgroundColor = domainTextParams.backgroundColor;
                    textParams.textColorHeader = domainTextParams.textColorHeader;
                    textParams.textColorBody = domainTextParams.textColorBody;
                    textParams.separatorColor = domainTextParams.separatorColor;

                    startPagePartText.params = textParams;

                    newPart = startPagePartText;

                } else if (part instanceof StartPagePartCarouselLarge) {
                    se.synenia.storage.model.startpage.StartPagePartCarouselLarge startPageCarouselLarge =
                            new se.synenia.storage.model.startpage.StartPagePartCarouselLarge();

                    se.synenia.storage.model.startpage.CarouselStartPageComponentParams carouselParams;
                    // Sized carousel parts delegate their params to CarouselParamsMapper, and the
                    // Large, Medium and Small variants set no id.
                    carouselParams = CarouselParamsMapper.toStorage(((StartPagePartCarouselLarge) part).params);
                    startPageCarouselLarge.params = carouselParams;

                    newPart = startPageCarouselLarge;

                } else if (part instanceof StartPagePartCarouselMedium) {
                    se.synenia.storage.model.startpage.StartPagePartCarouselMedium startPageCarouselMedium =
                            new se.synenia.storage.model.startpage.StartPagePartCarouselMedium();

                    se.synenia.storage.model.startpage.CarouselStartPageComponentParams carouselParams;
                    carouselParams = CarouselParamsMapper.toStorage(((StartPagePartCarouselMedium) part).params);
                    startPageCarouselMedium.params = carouselParams;

                    newPart = startPageCarouselMedium;

                } else if (part instanceof StartPagePartCarouselSmall) {
                    se.synenia.storage.model.startpage.StartPagePartCarouselSmall startPageCarouselSmall =
                            new se.synenia.storage.model.startpage.StartPagePartCarouselSmall();

                    se.synenia.storage.model.startpage.CarouselStartPageComponentParams carouselParams;
                    carouselParams = CarouselParamsMapper.toStorage(((StartPagePartCarouselSmall) part).params);
                    startPageCarouselSmall.params = carouselParams;

                    newPart = startPageCarouselSmall;

                } else if (part instanceof StartPagePartCarousel) {
                    se.synenia.storage.model.startpage.StartPagePartCarousel startPageCarousel =
                            new se.synenia.storage.model.startpage.StartPagePartCarousel();

                    se.synenia.storage.model.startpage.CarouselStartPageComponentParams carouselParams;
                    carouselParams = CarouselParamsMapper.toStorage(((StartPagePartCarousel) part).params);
                    startPageCarousel.params = carouselParams;
                    // Only the plain carousel part also carries its id across.
                    startPageCarousel.id = ((StartPagePartCarousel) part).id;

                    newPart = startPageCarousel;

                } else if (part instanceof StartPagePartTitleGroup) {
                    se.synenia.storage.model.startpage.StartPagePartTitleGroup startPageTitleGroup =
                            new se.synenia.storage.model.startpage.StartPagePartTitleGroup();

                    // Title groups keep their id and spacing values, and the _groupTypes field is
                    // passed by reference.
                    startPageTitleGroup.id = ((StartPagePartTitleGroup) part).id;

                    TitleGroupStartPageComponentParams domainTitleGroupParams = ((StartPagePartTitleGroup) part).params;
                    se.synenia.storage.model.startpage.TitleGroupStartPageComponentParams titleGroupParams = new se.synenia.storage.model.startpage.TitleGroupStartPageComponentParams();

                    titleGroupParams.internalSpacing = domainTitleGroupParams.internalSpacing;
                    titleGroupParams.externalSpacing = domainTitleGroupParams.externalSpacing;
                    titleGroupParams._groupTypes = domainTitleGroupParams._groupTypes;

                    // Both component holders are rebuilt as storage ComponentHolder objects, but
                    // their params are assigned by reference, so each stored holder shares the
                    // domain params object. A null primary or secondary holder throws a
                    // NullPointerException here.
                    ComponentHolder oldPrimaryComponent = domainTitleGroupParams.primaryComponent;
                    se.synenia.storage.model.startpage.ComponentHolder primaryComponent = new se.synenia.storage.model.startpage.ComponentHolder();
                    primaryComponent.name = oldPrimaryComponent.name;
                    primaryComponent.params = oldPrimaryComponent.params;

                    titleGroupParams.primaryComponent = primaryComponent;

                    ComponentHolder oldSecondaryComponent = domainTitleGroupParams.secondaryComponent;
                    se.synenia.storage.model.startpage.ComponentHolder secondaryComponent = new se.synenia.storage.model.startpage.ComponentHolder();
                    secondaryComponent.name = oldSecondaryComponent.name;
                    secondaryComponent.params = oldSecondaryComponent.params;

                    titleGroupParams.secondaryComponent = secondaryComponent;

                    startPageTitleGroup.params = titleGroupParams;

                    newPart = startPageTitleGroup;

                } else if (part instanceof StartPagePartHistorical) {
                    se.synenia.storage.model.startpage.StartPagePartHistorical startPagePartHistorical =
                            new se.synenia.storage.model.startpage.StartPagePartHistorical();

                    se.synenia.storage.model.startpage.CarouselStartPageComponentParams carouselParams;
                    // Historical parts reuse the carousel params mapping even though they are a
                    // separate part type.
                    carouselParams = CarouselParamsMapper.toStorage(((StartPagePartHistorical) part).params);
                    startPagePartHistorical.params = carouselParams;

                    newPart = startPagePartHistorical;

                } else if (part instanceof StartPagePartEmpty) {
                    se.synenia.storage.model.startpage.StartPagePartEmpty startPagePartEmpty =
                            new se.synenia.storage.model.startpage.StartPagePartEmpty();

                    se.synenia.storage.model.startpage.CarouselStartPageComponentParams carouselParams;
                    // Empty parts also carry carousel params, mapped the same way as the
                    // carousels.
                    carouselParams = CarouselParamsMapper.toStorage(((StartPagePartEmpty) part).params);
                    startPagePartEmpty.params = carouselParams;

                    newPart = startPagePartEmpty;
                } else {
                    // Marks the part as unmatched; the null check below is what keeps it out of
                    // the list.
                    newPart = null;
                }

                // A null input part also lands here, because instanceof is false for null, so null
                // entries are dropped as well.
                if (newPart != null) {
                    partsTemp.add(newPart);
                }

            }

            // The collected parts are copied once more before being set. An input with no parts
            // yields an empty, non-null list.
            ArrayList<se.synenia.storage.model.startpage.StartPagePart> partsFinal = new ArrayList<>(partsTemp);

            layout.setParts((partsFinal));
            persistentStartPageData.setLayout(layout);
            startPageData = persistentStartPageData;
        }

        appConfigStorage.setStartPage(startPageData);

        appConfigStorage.setMediaHost(appConfig.mediaHost);
        // settings is read without a null check, so a null domain settings throws a
        // NullPointerException here, after auth, CMP, tabs and the start page have been converted.
        // Only the account delete URL is kept.
        appConfigStorage.setSettings(new Settings(appConfig.settings.getAccountDeleteUrl()));
        appConfigStorage.setAppHasLogin(appConfig.appHasLogin);
        // App rating is passed through unchanged.
        appConfigStorage.setAppRating(appConfig.getAppRating());

        se.synenia.storage.model.appconfig.TitlePage titlePage = null;

        // Title page is optional; when present, only its enabled flag is stored.
        if (appConfig.titlePage != null) {
            titlePage = new se.synenia.storage.model.appconfig.TitlePage();
            titlePage.enabled = appConfig.titlePage.enabled;
        }

        appConfigStorage.setTitlePage(titlePage);
        // Collective work mode is stored as the value returned by getJsonValue rather than as the
        // domain object itself, and null is kept as null.
        appConfigStorage.setCollectiveWorkMode(
                appConfig.collectiveWorkMode == null ? null : appConfig.collectiveWorkMode.getJsonValue()
        );

        se.synenia.storage.model.appconfig.ContextToken storageContextToken = null;

        // getContextToken is called again for each field rather than held in a local. When it is
        // null, storage keeps null; otherwise enabled, read through isEnabled, and apiUrl are
        // copied.
        if (appConfig.getContextToken() != null) {
            storageContextToken = new se.synenia.storage.model.appconfig.ContextToken();
            storageContextToken.enabled = appConfig.getContextToken().isEnabled();
            storageContextToken.apiUrl = appConfig.getContextToken().apiUrl;
        }

        appConfigStorage.setContextToken(storageContextToken);

        // Returns the fully populated storage object. Every exception path above ends the call
        // before this point, so nothing partial is ever returned.
        return appConfigStorage;
    }

}
