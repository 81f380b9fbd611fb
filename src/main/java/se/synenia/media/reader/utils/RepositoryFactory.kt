/*
 * Builds one shared Repository on first request and hands back the same instance afterwards,
 * guarded by double-checked locking on RepositoryHolder. Most collaborators are fixed singleton
 * objects, while the user data and user manager providers are looked up in Koin through
 * getFromKoinScope. RepositoryFactory implements KoinComponent but not KoinScopeComponent, so
 * those lookups always resolve from the Koin root scope.
 */
package se.synenia.media.reader.utils

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

import se.synenia.domain.account.service.UserDataProvider
import se.synenia.domain.model.Repository
import se.synenia.media.reader.database.RepositoryIssueCacheProvider

import unnamed.AnalyticsProvider
import unnamed.ApiConfiguration
import unnamed.AppVariantConfigurationProvider
import unnamed.CacheProvider
import unnamed.ContextTokenStorage
import unnamed.EventBusProvider
import unnamed.IssueCacheProvider
import unnamed.UserManagerProvider

object RepositoryFactory : KoinComponent {

    fun obtainRepo(): Repository {
        val issueInfoCacheProvider: IssueCacheProvider = RepositoryIssueCacheProvider
        val storageUtilsProvider: StorageUtilsProvider = RepositoryStorageUtilsProvider
        val apiConfigurationProvider: ApiConfiguration = FlavorApiConfigurationProvider
        val analyticsProvider: AnalyticsProvider = ReaderAnalyticsProvider
        // These Koin lookups run on every call, even when a cached repository is returned, so both
        // types need a Koin definition before the first call.
        val userDataProvider: UserDataProvider = getFromKoinScope()
        val userManagerProvider: UserManagerProvider = getFromKoinScope()
        val eventBusProvider: EventBusProvider = RepositoryEventBusProvider
        val packageInfoProvider: AppVersionProvider = RepositoryPackageInfoProvider
        val cacheProvider: CacheProvider = RepositoryCacheProvider
        val contextTokenStorageProvider: ContextTokenStorage = RepositoryContextTokenStorageProvider
        val titleStorageProvider: TitleStorageUtilsProvider = RepositoryTitleStorageUtilsProvider
        val appVariantConfiguration: AppVariantConfigurationProvider = RepositoryAppVariantConfigurationProvider
        // The unlocked read is the fast path; the second null check inside the lock stops two
        // threads that both saw null from each building a repository.
        return RepositoryHolder.repository ?: synchronized(RepositoryHolder) {
            RepositoryHolder.repository ?: DefaultRepository.create(
                userMoM = userDataProvider,
                analyticsProvider = analyticsProvider,
                flavorProvider = appVariantConfiguration,
                cacheProvider = cacheProvider,
                eventBusProvider = eventBusProvider,
                issueInfoCacheProvider = issueInfoCacheProvider,
                packageInfoProvider = packageInfoProvider,
                repositoryApiClient = RepositoryApiClient(
                    apiConfigurationProvider, contextTokenStorageProvider, packageInfoProvider
                ),
                storageUtilsProvider = storageUtilsProvider,
                titleStorageUtilsProvider = titleStorageProvider,
                userManagerProvider = userManagerProvider
            )
                .also {
                    // Saved while the lock is still held, so later callers get it from the fast
                    // path.
                    RepositoryHolder.repository = it
                }
        }
    }
}

/**
 * Uses the component's own scope when it has one, otherwise the root scope; the opt-in is needed
 * because scopeRegistry is Koin internal API.
 */
@OptIn(KoinInternalApi::class)
inline fun <reified T: Any> KoinComponent.getFromKoinScope(): T = if (this is KoinScopeComponent) {
    scope
} else {
    getKoin().scopeRegistry.rootScope
}.get<T>()
