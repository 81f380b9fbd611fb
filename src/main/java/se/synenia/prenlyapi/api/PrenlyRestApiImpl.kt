/*
 * Wraps two REST API interfaces behind one facade and decides, call by call, whether a request
 * goes through the cache-aware API or straight to the plain one. Each public method passes a
 * lambda to the inner RestApiRequestExecutor. When a CacheTokenManager is present,
 * cachedApiRequest waits for its cache token stream before calling ContextTokenAwarePrenlyRestApi.
 * nonCachedApiRequest builds the PrenlyRestApi call at once. Completion-only endpoints are turned
 * into Observable<Unit> with andThen(Observable.just(Unit)), and optional LocalDate arguments
 * become "yyyy-MM-dd" strings or null.
 */
package se.synenia.prenlyapi.api

import android.os.Build
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import se.synenia.media.reader.base.ssl.PrenlySSLConfigurationProvider
import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import se.synenia.prenlyapi.api.model.IssueListTO
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO
import se.synenia.prenlyapi.api.model.MeTO
import se.synenia.prenlyapi.api.model.TemplateResponseTO
import se.synenia.prenlyapi.api.model.TitleTransferListTO
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList
import se.synenia.prenlyapi.api.model.request.Duration
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO
import io.reactivex.rxjava3.core.Observable
import unnamed.CacheTokenManager

/**
 * With the default null cacheTokenManager, cached requests are built directly, with no token
 * gating, and clearContextTokenInfo does nothing.
 */
class PrenlyRestApiImpl(prenlyApiRest: PrenlyRestApi,
                             cachedPrenlyApi: ContextTokenAwarePrenlyRestApi,
                             private val cacheTokenManager: CacheTokenManager? = null) {
    /**
     * RestApiRequestExecutor is an inner class, so it reads this instance's cacheTokenManager
     * rather than taking it as a parameter.
     */
    private val restApiRequestExecutor = RestApiRequestExecutor(prenlyApiRest, cachedPrenlyApi)

    /**
     * Used only by formatApiDate: four-digit year, then month and day, each zero-padded to two
     * digits and separated by hyphens.
     */
    private val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
    fun transferFavorites() = restApiRequestExecutor.nonCachedApiRequest { transferFavorites() }
    fun authenticateAuthorizationCode(authorizationCode: String, redirectUri: String?) =
            restApiRequestExecutor.nonCachedApiRequest { authenticateAuthorizationCode(authorizationCode, redirectUri) }

    /**
     * The declared type fixes the result as Observable<Unit>: one Unit is emitted after the
     * underlying completion, and nothing is emitted if it fails.
     */
    fun authenticateToken():Observable<Unit> =
            restApiRequestExecutor.nonCachedApiRequest { authenticateToken().andThen(Observable.just(Unit)) }

    fun authenticateUsername(username: String, password: String, ask_polite: Boolean?) =
            restApiRequestExecutor.nonCachedApiRequest { authenticateUsername(username, password, ask_polite) }

    fun getAllActiveAds(titleId: Int) =
            restApiRequestExecutor.cachedApiRequest { getAllActiveAds(titleId) }

    fun getArticleAudio(issueId: String, articleId: Int) =
            restApiRequestExecutor.nonCachedApiRequest { getArticleAudio(issueId, articleId) }

    fun getCarouselIssues(titleIds: CommaSeparatedList<Int>,
                               numberOfDays: Int,
                               startDay: Int,
                               countIssuesPerTitle: Boolean) = restApiRequestExecutor.cachedApiRequest {
        getCarouselIssues(titleIds, numberOfDays, startDay, countIssuesPerTitle)
    }

    fun getHistoricalIssues(titleId: Int, durations: List<Duration>) =
            restApiRequestExecutor.cachedApiRequest { getHistoricalIssues(titleId, CommaSeparatedList(durations)) }

    fun getStartPageComponentArticles(componentId: Int): Observable<StartPageArticleDataTO> =
            restApiRequestExecutor.cachedApiRequest { getStartPageComponentArticles(componentId) }

    fun checkAccess(issueId: String?) =
            restApiRequestExecutor.nonCachedApiRequest { checkAccess(issueId).andThen(Observable.just(Unit)) }

    fun requestIssueMetadata(issueId: String): Observable<IssueMetaDataResponseTO> =
            restApiRequestExecutor.cachedApiRequest { getIssueMeta(issueId) }

    fun requestLatestIssues(titleId: Int, limit:Int):Observable<IssueListTO> =
            restApiRequestExecutor.cachedApiRequest { getLatestIssues(titleId, limit) }

    fun requestIssueCollection(titleIds:CommaSeparatedList<Int>, limit: Int, offset: Int,
                               toDate: LocalDate?, fromDate: LocalDate?): Observable<IssueListTO> =
            restApiRequestExecutor.cachedApiRequest {
                // The endpoint takes fromDate before toDate, the reverse of this method's
                // parameter order. A null date reaches the API as a null string.
                getIssueCollection(titleIds, limit, offset, fromDate.formatApiDate(), toDate.formatApiDate())
            }

    fun requestIssues(titleId: Int, issueIds: CommaSeparatedList<String>): Observable<IssueListTO> =
            restApiRequestExecutor.cachedApiRequest { getIssuesLatest(titleId, issueIds) }

    fun requestTemplateInfo(titleId: Int, templateNames: CommaSeparatedList<String>): Observable<TemplateResponseTO> =
            restApiRequestExecutor.cachedApiRequest { getTemplate(titleId, templateNames) }

    fun requestTitleTransferList(): Observable<TitleTransferListTO> =
            restApiRequestExecutor.nonCachedApiRequest { getTitleTransferList() }

    fun requestTitles(userPreferredTitleId: Int?): Observable<AvailableTitlesListResponseTO> =
            restApiRequestExecutor.cachedApiRequest { getTitles(userPreferredTitleId) }

    fun searchArchiveItems(
            enabledTitles: List<Int>,
            queryText: String,
            limit: Int,
            offset: Int,
            fromDate: LocalDate?,
            toDate: LocalDate?
    ): Observable<ArchiveSearchResultTO> = restApiRequestExecutor.nonCachedApiRequest {
        // Titles are joined into one comma-separated value. Dates are passed before limit and
        // offset, matching the endpoint's parameter order.
        getSearchIssues(CommaSeparatedList(enabledTitles), queryText, fromDate.formatApiDate(), toDate.formatApiDate(), limit, offset)
    }

    fun getUserDetails(): Observable<MeTO> = restApiRequestExecutor.nonCachedApiRequest { me() }
    fun addFavorites(titleId: Int): Observable<Unit> = restApiRequestExecutor.nonCachedApiRequest { addFavorite(titleId).andThen(Observable.just(Unit)) }

    fun removeFavorites(titleId: Int): Observable<Unit> =
            restApiRequestExecutor.nonCachedApiRequest { removeFavorite(titleId).andThen(Observable.just(Unit)) }

    fun appConfiguration(): Observable<AppConfigurationTO> {
        // Headers are built on every call, so Build.VERSION.RELEASE is read at request time and
        // sent with the fixed "android" OS value.
        val headers = mapOf(Pair("X-Prenly-Device-OS", "android"), Pair("X-Prenly-System-Version", Build.VERSION.RELEASE))
        return restApiRequestExecutor.nonCachedApiRequest {
            getAppConfiguration(headers)
        }
    }

    fun logout() = restApiRequestExecutor.nonCachedApiRequest { logout().andThen(Observable.just(Unit)) }

    fun clearContextTokenInfo() {
        // Only resets cached-token state in the manager. Requests that are already running are not
        // affected.
        cacheTokenManager?.clearCacheTokenInfo()
    }

    inner class RestApiRequestExecutor(private val nonCachedApi: PrenlyRestApi, private val cachedApi: ContextTokenAwarePrenlyRestApi) {
        // With a token manager, the request is sent once a cache token is available; otherwise it is sent directly.
        fun <T : Any> cachedApiRequest(requestBuilder: ContextTokenAwarePrenlyRestApi.() -> Observable<T>): Observable<T> {
            // flatMap starts a fresh cached request for every token the stream emits, so a stream
            // that emits twice sends the request twice. If the stream errors, the request is never
            // made.
            return cacheTokenManager?.requestCacheTokenStream()?.flatMap { cachedApi.requestBuilder() } ?: cachedApi.requestBuilder()
        }

        fun <T : Any> nonCachedApiRequest(requestBuilder: PrenlyRestApi.() -> Observable<T>): Observable<T> {
            // The lambda runs immediately with the plain API as receiver, so the request
            // Observable is created when the public method is called, not when it is subscribed.
            return requestBuilder(nonCachedApi)
        }
    }

    /**
     * Returns null for a null date. Otherwise it formats with the shared yyyy-MM-dd formatter.
     */
    private fun LocalDate?.formatApiDate(): String? = this?.toString(formatter)
    companion object:KoinComponent {
        // Resolves PrenlySSLConfigurationProvider from Koin on every call, so Koin must be started
        // with that binding before this runs. The rest of the construction is delegated to
        // RestApiFactory.createApi.
        fun getInstance(restApiConfiguration: RestApiConfiguration,
                        contextTokenStorage: ContextTokenStorageProvider,
                        appVersion: String): PrenlyRestApiImpl {
            return RestApiFactory.createApi(
                    restApiConfiguration, contextTokenStorage,
                    get<PrenlySSLConfigurationProvider>(), appVersion)
        }
    }
}
