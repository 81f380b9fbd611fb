/*
 * Implements Repository with two transports: REST calls on the restApi field, and JSON-RPC
 * requests that go through restApiFactory.execute or a task object and end in the second rpc
 * helper. Synchronous methods return DataResult or ApiEmptyResponse. Rx methods return streams
 * whose errors onErrorReturn turns into failed DataResult items. Most failures pass through
 * toHttpError, which classifies them and, for a rejected token, records this in analytics and logs
 * the user out locally. Side results such as favourites, notification flags, custom strings and
 * shared links are written through the injected providers.
 */
package se.synenia.media.reader.utils

import com.fasterxml.jackson.core.JsonProcessingException

import com.thetransactioncompany.jsonrpc2.JSONRPC2Error
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.io.IOException

import net.minidev.json.JSONValue

import org.joda.time.LocalDate

import se.synenia.domain.account.service.UserDataProvider
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.Article
import se.synenia.domain.model.ArticleAudio
import se.synenia.domain.model.BundleResponse
import se.synenia.domain.model.Duration
import se.synenia.domain.model.FavoriteTransferList
import se.synenia.domain.model.HttpError
import se.synenia.domain.model.InterstitialAd
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueCollectionResult
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.domain.model.IssueMetaData
import se.synenia.domain.model.PurchaseValidationParams
import se.synenia.domain.model.Repository
import se.synenia.domain.model.SupportCodeResponse
import se.synenia.domain.model.TemplateInfo
import se.synenia.domain.model.Title
import se.synenia.domain.model.TitleGroup
import se.synenia.domain.model.TitleInterstitialAd
import se.synenia.domain.model.TransferredFavorites
import se.synenia.domain.model.User
import se.synenia.domain.model.UserWithLoginStatus
import se.synenia.domain.model.archive.ArchiveSearchResult
import se.synenia.domain.model.net.ApiEmptyResponse
import se.synenia.domain.model.net.DataResult
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.domain.model.startpage.ArticlesComponentData
import se.synenia.media.reader.api.rest.response.EmptyResponse
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.thread.Task
import se.synenia.prenlyapi.api.PrenlyRestApiImpl
import se.synenia.prenlyapi.api.model.PrenlyErrorCodes
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList
import se.synenia.storage.model.appconfig.AppConfigurationStorage

import timber.log.Timber

import unnamed.AnalyticsProvider
import unnamed.ApiResponseHandler
import unnamed.AppConfigMapper
import unnamed.AppVariantConfigurationProvider
import unnamed.CacheProvider
import unnamed.DispatchingCallback
import unnamed.EventBusProvider
import unnamed.IssueCacheProvider
import unnamed.IssueLoadingFunction
import unnamed.IssueRequestTask
import unnamed.MapperProvider
import unnamed.ResponseInterceptor
import unnamed.ResponseMapper
import unnamed.UserManagerProvider
import unnamed.WorkItem

import se.synenia.prenlyapi.api.model.request.Duration as RequestDuration

/**
 * The Repository of the app: REST calls go through the PrenlyRestApiImpl of the current app
 * configuration, the other calls are JSON-RPC 2.0 requests; answers are mapped to the domain model
 * and what the app keeps of them is stored through the providers.
 */
class DefaultRepository private constructor(
    @JvmField val loginState: UserDataProvider,
    private val analyticsProvider: AnalyticsProvider,
    @JvmField val variantConfiguration: AppVariantConfigurationProvider,
    private val cacheProvider: CacheProvider,
    @JvmField val eventBus: EventBusProvider,
    @JvmField val issueInfoStore: IssueCacheProvider,
    @JvmField val appVersionProvider: AppVersionProvider,
    @JvmField val restApiFactory: RepositoryApiClient,
    @JvmField val storage: StorageUtilsProvider,
    @JvmField val favoritesStore: TitleStorageUtilsProvider,
    private val userManagerProvider: UserManagerProvider
) : Repository {

    /**
     * Rebuilt with the context token settings of every app configuration that is fetched.
     */
    @JvmField
    @Volatile
    var restApi: PrenlyRestApiImpl = restApiFactory.createRestApi(null)

    /**
     * Has no starting value, so observeUserInfo subscribers get nothing until
     * notifyUserInfoChanged first runs; from then on each new subscriber gets the latest pair at
     * once.
     */
    @JvmField
    val loginStatusSubject: BehaviorSubject<UserWithLoginStatus> = BehaviorSubject.create()

    // ------------------------------------------------------------------ configuration

    /**
     * Fetches the configuration from the server; when that fails and no fresh copy was demanded,
     * the stored one is returned.
     */
    override fun requestAppConfiguration(override: Boolean): DataResult<AppConfig> = try {
        // blockingFirst runs the fetch on the caller's thread; a network error, a handler error or
        // a ClassCastException from the cast to AppConfig all end in the catch below.
        DataResult.success(restApi.appConfiguration().map { ApiResponseHandler(this, 0).apply(it) as AppConfig }.blockingFirst())
    } catch (e: Throwable) {
        Timber.e(e)
        // With override true the stored copy is never read, so any failed fetch is reported as a
        // failure; with false, for example offline with a saved configuration, the saved one comes
        // back as success.
        val stored = if (override) null else locallyStoredAppConfiguration()
        // toHttpError runs only on this failure branch, so a rejected token does not trigger its
        // local logout when a stored configuration is available.
        if (stored != null) DataResult.success(stored) else DataResult.failure(toHttpError(e))
    }

    override fun locallyStoredAppConfiguration(): AppConfig? {
        val json = storage.readStoredAppConfig()
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            // The text is read as the storage model and then mapped to the domain AppConfig; an
            // error in either step is logged and gives null, the same as no saved copy.
            AppConfigMapper.toAppConfig(MapperProvider.getMapper().readValue(json, AppConfigurationStorage::class.java))
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    override fun clearContextTokenData() {
        restApi.clearContextTokenInfo()
    }

    // ------------------------------------------------------------------ user

    override fun authenticate(username: String, password: String, askPolite: Boolean?): ApiEmptyResponse =
        emptyResponse {
            // blockingFirst makes the login synchronous; errors from the request or from
            // handleAuthentication are caught by emptyResponse, which turns them into the
            // ApiEmptyResponse's error through toHttpError.
            restApi.authenticateUsername(username, password, askPolite)
                .blockingFirst()
                .let { ApiResponseHandler(this, 0).handleAuthentication(it) }
        }

    override fun getTokenByAuthorizationCode(code: String, redirectUri: String): ApiEmptyResponse =
        emptyResponse {
            restApi.authenticateAuthorizationCode(code, redirectUri)
                .blockingFirst()
                .let { ApiResponseHandler(this, 0).handleAuthentication(it) }
        }

    /**
     * A failed server logout still ends in Unit, so the caller clears the local session anyway.
     */
    override fun logout(): Observable<Unit> = restApi.logout()
        .onErrorReturn { error ->
            Timber.w(error)
            // onErrorReturn emits this single Unit and completes, so subscribers never get onError
            // from logout; the error is only logged.
            Unit
        }

    override fun requestUserInfo() {
        // Runs on the io scheduler and is not awaited; the handler's result is dropped, and the
        // error branch calls toHttpError only for its effects, such as the local logout on a
        // rejected token.
        restApi.getUserDetails()
            .map { ApiResponseHandler(this, 1).apply(it) }
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { error -> toHttpError(error) })
    }

    override fun notifyUserInfoChanged(user: User, isLoggedIn: Boolean) {
        // Each current observer of observeUserInfo receives this pair, and it is replayed to later
        // subscribers until a newer pair replaces it.
        loginStatusSubject.onNext(UserWithLoginStatus(user, isLoggedIn))
    }

    /**
     * hide keeps callers from casting the stream back to the subject and pushing their own values.
     */
    override fun observeUserInfo(): Observable<UserWithLoginStatus> = loginStatusSubject.hide()

    // ------------------------------------------------------------------ titles and favourites

    @Suppress("UNCHECKED_CAST")
    override fun requestTitles(params: TitlesRequestParams): Observable<DataResult<List<Title>>> =
        restApi.requestTitles(params.preferredTitleId)
            .map { DataResult.success(ResponseMapper.AVAILABLE_TITLES.apply(it) as List<Title>) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }

    /**
     * The answer is kept as sent, so the groups can be read again without the server.
     */
    @Suppress("UNCHECKED_CAST")
    override fun requestTitleGroups(titles: List<Title>): DataResult<List<TitleGroup>> = rpc(
        "Title.getGroups", hashMapOf("title_ids" to titles.map { it.id }), 0, false
    ) { json ->
        IssueLoadingFunction(13, this, titles).invoke(DataResult.success(json)) as List<TitleGroup>? ?: emptyList()
    }

    /**
     * The server's answer is discarded: success carries only EmptyResponse, and errors arrive as a
     * failed DataResult instead of ending the stream with onError.
     */
    override fun addFavorites(titleId: Int): Observable<DataResult<EmptyResponse>> =
        restApi.addFavorites(titleId)
            .map { DataResult.success(EmptyResponse) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }

    /**
     * Only the server is changed; unlike transferFavorites, nothing is written to favoritesStore
     * here.
     */
    override fun removeFavorites(titleId: Int): Observable<DataResult<EmptyResponse>> =
        restApi.removeFavorites(titleId)
            .map { DataResult.success(EmptyResponse) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }

    /**
     * The favourites the server holds after the transfer become the local ones.
     */
    override fun transferFavorites(): Observable<DataResult<TransferredFavorites>> =
        restApi.transferFavorites()
            .map { ResponseMapper.TRANSFERRED_FAVORITES.apply(it) as TransferredFavorites }
            .doOnNext { favoritesStore.setLocalFavorites(it.titleIds) }
            .map { DataResult.success(it) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }

    /**
     * Read only: the list is mapped and returned without touching favoritesStore.
     */
    override fun requestTitleTransferList(): Observable<DataResult<FavoriteTransferList>> =
        restApi.requestTitleTransferList()
            .map { DataResult.success(ResponseMapper.FAVORITE_TRANSFER.apply(it) as FavoriteTransferList) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }

    // ------------------------------------------------------------------ issues

    override fun checkAccess(issueId: String): Observable<DataResult<EmptyResponse>> =
        restApi.checkAccess(issueId)
            .map { DataResult.success(EmptyResponse) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }

    /**
     * A disk copy with the same last modified time is kept as it is; otherwise the answer is
     * stored as the issue's JSON under the identifier of its cached info.
     */
    override fun requestIssue(issueIdentifier: IssueIdentifier, backgroundCall: Boolean): DataResult<Issue> =
        rpc(IssueRequestTask(this, issueIdentifier, backgroundCall)) { json ->
            IssueLoadingFunction(12, this, issueIdentifier).invoke(DataResult.success(json)) as Issue
        }

    /**
     * issueList keeps only the first emission, so this Single delivers one result even if the REST
     * stream emits more; the ids go as one CommaSeparatedList parameter.
     */
    override fun requestIssues(titleId: Int, issueIds: List<String>): Single<DataResult<List<IssueInfo>>> =
        issueList(restApi.requestIssues(titleId, CommaSeparatedList(issueIds)), ResponseMapper.ISSUE_LIST)

    /**
     * Same path as requestIssues, with its own response mapper and a limit in place of explicit
     * ids.
     */
    override fun requestLatestIssues(titleId: Int, limit: Int): Single<DataResult<List<IssueInfo>>> =
        issueList(restApi.requestLatestIssues(titleId, limit), ResponseMapper.ISSUE_LIST_WITH_MEDIA)

    /**
     * Each domain Duration is converted by unit name with valueOf, so a unit name that the request
     * enum lacks throws IllegalArgumentException while the arguments are built, before any Single
     * exists.
     */
    override fun requestHistoricalIssues(titleId: Int, offsets: List<Duration>, weeks: Int): Single<DataResult<List<IssueInfo>>> =
        issueList(
            restApi.getHistoricalIssues(titleId, offsets.map { RequestDuration(it.amount, RequestDuration.Unit.valueOf(it.unit.name)) }),
            ResponseMapper.ISSUE_LIST_10
        )

    override fun requestCarouselIssues(titleIds: List<Int>, numberOfDays: Int, startDay: Int, countIssuesPerTitle: Boolean): Single<DataResult<List<IssueInfo>>> =
        issueList(restApi.getCarouselIssues(CommaSeparatedList(titleIds), numberOfDays, startDay, countIssuesPerTitle), ResponseMapper.ISSUE_LIST_11)

    /**
     * firstOrError turns the stream into a Single of its first item; since errors have already
     * become failed DataResults, the Single itself fails only if the stream completes without any
     * item.
     */
    override fun requestIssueCollection(titleIds: List<Int>, limit: Int, offset: Int, fromDate: LocalDate?, toDate: LocalDate?): Single<DataResult<IssueCollectionResult>> =
        restApi.requestIssueCollection(CommaSeparatedList(titleIds), limit, offset, toDate, fromDate)
            .map { DataResult.success(ResponseMapper.ISSUE_COLLECTION.apply(it) as IssueCollectionResult) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }
            .firstOrError()

    override fun requestIssueMetadata(issueIdentifier: IssueIdentifier): Observable<DataResult<IssueMetaData>> =
        restApi.requestIssueMetadata(issueIdentifier.issueId)
            .map { DataResult.success(ResponseMapper.ISSUE_META_DATA.apply(it) as IssueMetaData) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }

    /**
     * Unlike the issue list calls, the title ids go to restApi as a plain List rather than a
     * CommaSeparatedList.
     */
    override fun searchArchiveItems(titleIds: List<Int>, queryText: String, limit: Int, offset: Int, fromDate: LocalDate?, toDate: LocalDate?): Single<DataResult<ArchiveSearchResult>> =
        restApi.searchArchiveItems(titleIds, queryText, limit, offset, fromDate, toDate)
            .map { DataResult.success(ResponseMapper.ARCHIVE_SEARCH.apply(it) as ArchiveSearchResult) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }
            .firstOrError()

    // ------------------------------------------------------------------ issue content

    override fun requestArticle(issueId: String, articleIds: List<Int>, backgroundCall: Boolean): DataResult<List<Article>> =
        articles("Article.get", issueId, articleIds, backgroundCall)

    /**
     * Both article calls send the same issue_uid and article_ids parameters and parse the answer
     * the same way, so they differ only in the RPC method name.
     */
    override fun requestArticleWithDocument(issueId: String, articleIds: List<Int>, backgroundCall: Boolean): DataResult<List<Article>> =
        articles("Article.getWithDocument", issueId, articleIds, backgroundCall)

    override fun getArticleAudio(issueId: String, articleId: Int): Observable<DataResult<ArticleAudio>> =
        restApi.getArticleAudio(issueId, articleId)
            .map { DataResult.success(ResponseMapper.ARTICLE_AUDIO.apply(it) as ArticleAudio) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }

    /**
     * FetchTemplatesJob hands its backgroundCall in the third place; an issue without template
     * names asks for none.
     */
    override fun requestTemplateInfo(issueIdentifier: IssueIdentifier, templateNames: List<String>, templateSupport: Boolean): Single<DataResult<List<TemplateInfo>>> {
        if (templateNames.isEmpty()) {
            return Single.just(DataResult.success(emptyList()))
        }
        // Only the title id and the template names are sent; the full identifier is handed to
        // DispatchingCallback, which maps the response.
        val titleId = issueIdentifier.titleId
        return restApi.requestTemplateInfo(titleId, CommaSeparatedList(templateNames))
            .map { response -> DataResult.success(DispatchingCallback(issueIdentifier, 4).apply(response) as List<TemplateInfo>) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }
            .firstOrError()
    }

    override fun requestBundleToken(issueIdentifier: IssueIdentifier, previousBundleToken: String?, backgroundCall: Boolean): DataResult<BundleResponse> {
        val params = hashMapOf<String, Any?>("title_id" to issueIdentifier.titleId, "issue_uid" to issueIdentifier.issueId)
        // Without a previous token the key is left out rather than sent as null, so a first
        // request carries only title_id and issue_uid.
        if (previousBundleToken != null) {
            params["prev_bundle_token"] = previousBundleToken
        }
        // Here the title id serves as the JSON-RPC request id, where most calls use 0, and the
        // result is parsed straight into BundleResponse.
        return rpc("Issue.getBundleToken", params, issueIdentifier.titleId, backgroundCall) { json ->
            MapperProvider.getMapper().readValue(json, BundleResponse::class.java)
        }
    }

    /**
     * Each ad in the answer becomes a domain InterstitialAd tagged with the requested titleId, so
     * every ad in one result carries the same title.
     */
    override fun requestInterstitialAds(titleId: Int): Observable<DataResult<TitleInterstitialAd>> =
        restApi.getAllActiveAds(titleId)
            .map { response ->
                DataResult.success(TitleInterstitialAd(titleId, response.interstitialAds.map {
                    InterstitialAd(it.uid, it.name, it.pages, it.parts, titleId, it.scriptPortrait, it.scriptLandscape)
                }))
            }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }

    override fun getStartPageComponentArticles(componentId: Int): Observable<DataResult<ArticlesComponentData>> =
        restApi.getStartPageComponentArticles(componentId)
            .map { DataResult.success(ResponseMapper.START_PAGE_ARTICLES.apply(it) as ArticlesComponentData) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }

    /**
     * The strings are kept as sent; the cache is what the app reads them from.
     */
    override fun requestCustomStrings(): ApiEmptyResponse =
        emptyResponse(rpc("App.getCustomStrings", hashMapOf(), 0, false) { json -> cacheProvider.saveCustomContent(json) })

    // ------------------------------------------------------------------ sharing

    override fun shareArticle(issueId: String, articleId: Int): DataResult<String> =
        share("Share.article", hashMapOf("issue_uid" to issueId, "article_id" to articleId))

    /**
     * The answer must parse as one JSON string; anything else throws inside share's onResult and
     * is returned as a failure, with no event posted.
     */
    override fun shareSpread(spreadId: Int): DataResult<String> =
        share("Share.spread", hashMapOf("spread_id" to spreadId))

    // ------------------------------------------------------------------ device

    override fun sendReport(pushRegistrationId: String): ApiEmptyResponse =
        emptyResponse(rpc(WorkItem(26, this, pushRegistrationId)) { })

    /**
     * onResult runs only after a successful answer, so the notification flag is set only when the
     * server has accepted the registration.
     */
    override fun registerPush(): ApiEmptyResponse =
        emptyResponse(rpc("Device.registerPush", hashMapOf(), 0, false) { storage.setNotificationsActivated(true) })

    /**
     * Likewise, the flag is cleared only on success, so a failed unregister leaves notifications
     * marked as activated.
     */
    override fun unregisterPush(): ApiEmptyResponse =
        emptyResponse(rpc("Device.unregisterPush", hashMapOf(), 0, false) { storage.setNotificationsActivated(false) })

    /**
     * WorkItem builds and sends the request; the empty onResult means only success or failure
     * comes back.
     */
    override fun registerSilentPush(titleIds: List<Int>): ApiEmptyResponse =
        emptyResponse(rpc(WorkItem(24, this, titleIds)) { })

    override fun unregisterSilentPush(): ApiEmptyResponse {
        val response = emptyResponse(rpc("Device.unregisterSilentPush", hashMapOf(), 0, false) { })
        // Of the device calls, only this one also posts its failure on the event bus.
        if (!response.indicatesSuccess()) {
            eventBus.postUnregisterSilentPushError()
        }
        return response
    }

    /**
     * The result is parsed into SupportCodeResponse; a parse error is caught by rpc and returned
     * as a failure.
     */
    override fun requestSupportCode(parameters: Map<String, Any?>): DataResult<SupportCodeResponse> =
        rpc(WorkItem(25, this, parameters)) { json ->
            MapperProvider.getMapper().readValue(json, SupportCodeResponse::class.java)
        }

    override fun validatePurchase(params: PurchaseValidationParams): ApiEmptyResponse {
        val response = emptyResponse(rpc(WorkItem(27, this, params)) { })
        val error = response.error
        // toHttpError builds this error from the numeric RPC code's text, so it is parsed back to
        // an Int here; a missing or non-numeric message is reported as 0.
        if (error is HttpError.PurchaseValidationFailedError) {
            analyticsProvider.purchaseValidationFailed(error.message?.toIntOrNull() ?: 0)
        }
        return response
    }

    override fun postImmediateRequest(job: Task) {
        // The task is queued on the background dispatcher and this method returns at once; the
        // task's outcome is not reported back here.
        Dispatch.async.bg(job)
    }

    // ------------------------------------------------------------------ helpers

    @Suppress("UNCHECKED_CAST")
    private fun issueList(request: Observable<*>, mapper: ResponseMapper): Single<DataResult<List<IssueInfo>>> =
        request
            .map { DataResult.success(mapper.apply(it) as List<IssueInfo>) }
            .onErrorReturn { DataResult.failure(toHttpError(it)) }
            .firstOrError()

    /**
     * The request id is 0, and the article ids go as a JSON array under article_ids.
     */
    private fun articles(method: String, issueId: String, articleIds: List<Int>, backgroundCall: Boolean): DataResult<List<Article>> =
        rpc(method, hashMapOf("issue_uid" to issueId, "article_ids" to articleIds), 0, backgroundCall) { json ->
            val mapper = MapperProvider.getMapper()
            // A collection type is built so that Jackson yields a List of Article; with a plain
            // List class it would yield a list of maps.
            mapper.readValue(json, mapper.typeFactory.constructCollectionType(List::class.java, Article::class.java))
        }

    /**
     * The link goes out as an event as well, which is how the app offers it for sharing.
     */
    private fun share(method: String, params: HashMap<String, Any?>): DataResult<String> =
        rpc(method, params, 0, false) { json ->
            val link = MapperProvider.getMapper().readValue(json, String::class.java)
            // Posted only after the answer has parsed, so a failed or malformed answer sends no
            // event.
            eventBus.postSharingUrl(link)
            link
        }

    /**
     * Sends one JSON-RPC request and hands the result, as JSON text, to onResult; errors of the
     * call, the connection and onResult become a failed DataResult.
     */
    private fun <T> rpc(
        method: String,
        params: Map<String, Any?>,
        id: Any,
        backgroundCall: Boolean,
        onResult: (String) -> T
    ): DataResult<T> = rpc({ restApiFactory.execute(JSONRPC2Request(method, params, id), backgroundCall) }, onResult)

    /**
     * Runs a task that sends one JSON-RPC request, as rpc above.
     */
    private fun <T> rpc(request: () -> Any?, onResult: (String) -> T): DataResult<T> = try {
        // A task that returns anything other than a JSONRPC2Response throws ClassCastException
        // here, which the catch turns into a failure like any other error.
        val response = request() as JSONRPC2Response
        if (response.indicatesSuccess()) {
            // The result object is written back to JSON text so each caller can parse it into its
            // own type; a string result, for example, arrives quoted, as share expects.
            DataResult.success(onResult(JSONValue.toJSONString(response.result)))
        } else {
            DataResult.failure(toHttpError(response.error))
        }
    } catch (e: Exception) {
        Timber.e(e)
        // Exceptions thrown by onResult also land here, so a parse failure and a network failure
        // both come back as failed DataResults; Errors that are not Exceptions propagate.
        DataResult.failure(toHttpError(e))
    }

    private fun emptyResponse(result: DataResult<*>): ApiEmptyResponse = ApiEmptyResponse(result.error)

    /**
     * Because the function is inline, the call lambda runs in place without a function object;
     * only Exceptions are caught, and each becomes the response's error through toHttpError.
     */
    private inline fun emptyResponse(call: () -> Unit): ApiEmptyResponse = try {
        call()
        ApiEmptyResponse()
    } catch (e: Exception) {
        Timber.e(e)
        ApiEmptyResponse(toHttpError(e))
    }

    /**
     * REST errors carry the server's error code, JSON-RPC errors their numeric code; a call that
     * could not reach the server is ServerUnreachableError. Rx wraps checked exceptions in a
     * RuntimeException, which is looked through.
     */
    private fun toHttpError(throwable: Throwable): HttpError {
        // Unwraps one level only: for example, a RuntimeException wrapping an IOException is
        // classified as ServerUnreachableError, while a RuntimeException without a cause is
        // classified by its own type.
        val cause = if (throwable is RuntimeException && throwable.cause != null) throwable.cause!! else throwable
        // JsonProcessingException is matched before IOException, which it extends in Jackson, so
        // malformed JSON counts as Unknown rather than as an unreachable server.
        val error = when (cause) {
            is HttpError -> cause
            is ResponseInterceptor.ApiErrorException -> when (cause.errorCode) {
                // The REST token code and the RPC token code both give InvalidAuthTokenError, and
                // so both lead to the local logout at the end.
                PrenlyErrorCodes.ERROR_INVALID_AUTH_TOKEN -> HttpError.InvalidAuthTokenError(cause.message)
                // Wrong credentials share ValidationFailedError with the RPC VALIDATION_FAILED
                // code, so callers cannot tell the two apart by type.
                PrenlyErrorCodes.ERROR_INVALID_CREDENTIALS -> HttpError.ValidationFailedError(cause.message)
                PrenlyErrorCodes.ERROR_ACCESS_DENIED -> HttpError.AccessDeniedError(cause.message)
                PrenlyErrorCodes.ERROR_ACCESS_DENIED_FOR_USER,
                PrenlyErrorCodes.ERROR_ACCESS_DENIED_FOR_CLIENT -> HttpError.AccessDeniedForUserError(cause.message)
                // The REST TOKEN_LIMIT_REACHED code and the RPC MAX_USER_TOKENS_REACHED code both
                // become MaxUserTokensReached.
                PrenlyErrorCodes.TOKEN_LIMIT_REACHED -> HttpError.MaxUserTokensReached(cause.message)
                else -> HttpError.PrenlyHttpError(cause.errorCode, cause.message)
            }
            is JSONRPC2Error -> when (cause.code.toString()) {
                // RPC codes are Ints matched by their decimal text; for example, code -32002
                // becomes the string -32002 and matches RPC_ACCESS_DENIED.
                PrenlyErrorCodes.VALIDATION_FAILED -> HttpError.ValidationFailedError(cause.message)
                PrenlyErrorCodes.BAD_CALL -> HttpError.BadCallError(cause.message)
                PrenlyErrorCodes.SHARING_RESOURCE_NOT_ALLOWED -> HttpError.SharingResourceNotAllowed(cause.message)
                PrenlyErrorCodes.NO_QUOTA_LEFT_FOR_SHARING_RESOURCE -> HttpError.NoQuotaLeftForSharingResource(cause.message)
                PrenlyErrorCodes.MAX_USER_TOKENS_REACHED -> HttpError.MaxUserTokensReached(cause.message)
                // The four purchase codes share one type, which carries the code text instead of
                // the server message; validatePurchase reads that text back.
                PrenlyErrorCodes.PURCHASE_PRODUCT_NOT_FOUND,
                PrenlyErrorCodes.PURCHASE_TOKEN_NOT_VALID,
                PrenlyErrorCodes.PURCHASE_COULD_NOT_BE_VALIDATED,
                PrenlyErrorCodes.PURCHASE_RESOURCE_ID_NOT_VALID -> HttpError.PurchaseValidationFailedError(cause.code.toString())
                RPC_ACCESS_DENIED -> HttpError.AccessDeniedError(cause.message)
                RPC_SUBSCRIPTION_REQUIRED -> HttpError.SubscriptionRequired(cause.message)
                RPC_TRIAL_PERIOD_EXPIRED -> HttpError.TrialPeriodExpired(cause.message)
                RPC_INVALID_AUTH_TOKEN -> HttpError.InvalidAuthTokenError(cause.message)
                else -> HttpError.PrenlyHttpError(cause.code.toString(), cause.message)
            }
            is JSONRPC2SessionException -> if (cause.causeType == JSONRPC2SessionException.NETWORK_EXCEPTION) {
                // Only a session failure of the network kind counts as unreachable; every other
                // session failure becomes Unknown.
                HttpError.ServerUnreachableError(cause)
            } else {
                HttpError.Unknown(cause)
            }
            is JsonProcessingException -> HttpError.Unknown(cause)
            is IOException -> HttpError.ServerUnreachableError(cause)
            else -> HttpError.Unknown(cause)
        }
        // The server no longer knows the user token, so the user is signed out on the device too.
        if (error is HttpError.InvalidAuthTokenError) {
            // Runs once per failing call, so if several calls are rejected at the same time, each
            // one calls logoutLocally.
            analyticsProvider.apiTokenInvalid()
            userManagerProvider.logoutLocally()
        }
        return error
    }

    companion object {
        // JSON-RPC codes of the content server that PrenlyErrorCodes does not name.
        private const val RPC_ACCESS_DENIED = "-32002"
        private const val RPC_SUBSCRIPTION_REQUIRED = "-32005"
        private const val RPC_TRIAL_PERIOD_EXPIRED = "-32006"
        private const val RPC_INVALID_AUTH_TOKEN = "-32009"

        /**
         * The constructor is private, so code outside the class builds the repository here;
         * building it also creates the first restApi with createRestApi(null).
         */
        fun create(
            userMoM: UserDataProvider,
            analyticsProvider: AnalyticsProvider,
            flavorProvider: AppVariantConfigurationProvider,
            cacheProvider: CacheProvider,
            eventBusProvider: EventBusProvider,
            issueInfoCacheProvider: IssueCacheProvider,
            packageInfoProvider: AppVersionProvider,
            repositoryApiClient: RepositoryApiClient,
            storageUtilsProvider: StorageUtilsProvider,
            titleStorageUtilsProvider: TitleStorageUtilsProvider,
            userManagerProvider: UserManagerProvider
        ): DefaultRepository = DefaultRepository(
            userMoM,
            analyticsProvider,
            flavorProvider,
            cacheProvider,
            eventBusProvider,
            issueInfoCacheProvider,
            packageInfoProvider,
            repositoryApiClient,
            storageUtilsProvider,
            titleStorageUtilsProvider,
            userManagerProvider
        )
    }
}
