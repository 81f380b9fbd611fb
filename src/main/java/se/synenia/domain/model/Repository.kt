/*
 * Declares the operations the app calls for configuration, login and user info, titles and
 * favorites, issues and articles, templates, sharing, push registration, support codes and
 * purchase validation. Methods that return DataResult or ApiEmptyResponse directly hand back their
 * result when the call returns. Those returning Observable or Single give a reactive stream that
 * the caller subscribes to. requestUserInfo returns nothing. User data is offered as a stream by
 * observeUserInfo, and notifyUserInfoChanged takes a user and a login state.
 */
package se.synenia.domain.model

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.joda.time.LocalDate
import se.synenia.domain.model.archive.ArchiveSearchResult
import se.synenia.domain.model.net.ApiEmptyResponse
import se.synenia.domain.model.net.DataResult
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.domain.model.startpage.ArticlesComponentData
import se.synenia.media.reader.api.rest.response.EmptyResponse
import se.synenia.media.reader.thread.Task

/**
 * The app's one way to the content server and to what it keeps of the server's answers.
 */
interface Repository {
    /**
     * The stored copy is read separately through locallyStoredAppConfiguration, which returns null
     * when there is none.
     */
    fun requestAppConfiguration(override: Boolean): DataResult<AppConfig>
    fun locallyStoredAppConfiguration(): AppConfig?
    fun clearContextTokenData()

    /**
     * askPolite is a nullable Boolean, so callers may pass null as well as true or false.
     */
    fun authenticate(username: String, password: String, askPolite: Boolean?): ApiEmptyResponse
    fun getTokenByAuthorizationCode(code: String, redirectUri: String): ApiEmptyResponse
    /**
     * Emits Unit, so callers learn only that logout finished, not any value from it.
     */
    fun logout(): Observable<Unit>
    fun requestUserInfo()
    fun notifyUserInfoChanged(user: User, isLoggedIn: Boolean)
    fun observeUserInfo(): Observable<UserWithLoginStatus>

    fun requestTitles(params: TitlesRequestParams): Observable<DataResult<List<Title>>>
    /**
     * Takes titles the caller already holds, such as those from requestTitles, and returns their
     * groups in one synchronous result.
     */
    fun requestTitleGroups(titles: List<Title>): DataResult<List<TitleGroup>>
    fun addFavorites(titleId: Int): Observable<DataResult<EmptyResponse>>
    fun removeFavorites(titleId: Int): Observable<DataResult<EmptyResponse>>
    fun transferFavorites(): Observable<DataResult<TransferredFavorites>>
    fun requestTitleTransferList(): Observable<DataResult<FavoriteTransferList>>

    fun checkAccess(issueId: String): Observable<DataResult<EmptyResponse>>
    fun requestIssue(issueIdentifier: IssueIdentifier, backgroundCall: Boolean): DataResult<Issue>
    fun requestIssues(titleId: Int, issueIds: List<String>): Single<DataResult<List<IssueInfo>>>
    fun requestLatestIssues(titleId: Int, limit: Int): Single<DataResult<List<IssueInfo>>>
    fun requestHistoricalIssues(titleId: Int, offsets: List<Duration>, weeks: Int): Single<DataResult<List<IssueInfo>>>
    fun requestCarouselIssues(titleIds: List<Int>, numberOfDays: Int, startDay: Int, countIssuesPerTitle: Boolean): Single<DataResult<List<IssueInfo>>>
    fun requestIssueCollection(titleIds: List<Int>, limit: Int, offset: Int, fromDate: LocalDate?, toDate: LocalDate?): Single<DataResult<IssueCollectionResult>>
    fun requestIssueMetadata(issueIdentifier: IssueIdentifier): Observable<DataResult<IssueMetaData>>
    fun searchArchiveItems(titleIds: List<Int>, queryText: String, limit: Int, offset: Int, fromDate: LocalDate?, toDate: LocalDate?): Single<DataResult<ArchiveSearchResult>>

    fun requestArticle(issueId: String, articleIds: List<Int>, backgroundCall: Boolean): DataResult<List<Article>>
    fun requestArticleWithDocument(issueId: String, articleIds: List<Int>, backgroundCall: Boolean): DataResult<List<Article>>
    fun getArticleAudio(issueId: String, articleId: Int): Observable<DataResult<ArticleAudio>>
    fun requestTemplateInfo(issueIdentifier: IssueIdentifier, templateNames: List<String>, templateSupport: Boolean): Single<DataResult<List<TemplateInfo>>>
    /**
     * previousBundleToken may be null when the caller holds no earlier token to pass.
     */
    fun requestBundleToken(issueIdentifier: IssueIdentifier, previousBundleToken: String?, backgroundCall: Boolean): DataResult<BundleResponse>
    fun requestInterstitialAds(titleId: Int): Observable<DataResult<TitleInterstitialAd>>
    fun getStartPageComponentArticles(componentId: Int): Observable<DataResult<ArticlesComponentData>>
    fun requestCustomStrings(): ApiEmptyResponse

    fun shareArticle(issueId: String, articleId: Int): DataResult<String>
    fun shareSpread(spreadId: Int): DataResult<String>

    fun sendReport(pushRegistrationId: String): ApiEmptyResponse
    fun registerPush(): ApiEmptyResponse
    fun unregisterPush(): ApiEmptyResponse
    fun registerSilentPush(titleIds: List<Int>): ApiEmptyResponse
    fun unregisterSilentPush(): ApiEmptyResponse
    fun requestSupportCode(parameters: Map<String, Any?>): DataResult<SupportCodeResponse>
    /**
     * In params, resourceId names the issue for an in-app purchase and is null for a subscription,
     * so one call covers both kinds.
     */
    fun validatePurchase(params: PurchaseValidationParams): ApiEmptyResponse

    /**
     * Returns Unit, so the call gives no result or error back to the caller.
     */
    fun postImmediateRequest(job: Task)
}
