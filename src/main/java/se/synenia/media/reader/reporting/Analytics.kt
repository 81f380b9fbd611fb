/*
 * Gathers analytics events and sends each one to every configured reporter, holding events back
 * until the consent module reports a status. init subscribes to consent changes, builds one
 * AnalyticsReporter per configuration and registers a process lifecycle observer. Each send method
 * wraps its payload construction and trackEvent call in a lambda, and that lambda runs against
 * every reporter. Before the first consent status arrives, these lambdas wait in a bounded queue
 * and are replayed in arrival order once it comes. Each consent update also sets consent and
 * user-tracking flags on every reporter, derived from the matching Cmp features.
 */
package se.synenia.media.reader.reporting

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.LinkedList
import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.model.Article
import se.synenia.domain.model.Issue
import se.synenia.domain.model.ReplicaPage
import se.synenia.domain.model.Title
import se.synenia.media.reader.consentmanagement.ConsentManagementModule
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.utils.DateUtils
import se.synenia.media.reader.utils.IssueTitleFinder
import se.synenia.media.reader.utils.Preferences
import unnamed.AnalyticsReporter
import unnamed.AppOpenPayload
import unnamed.ArticleOpenPayload
import unnamed.EventDataProvider
import unnamed.ExternalUrlPayload
import unnamed.GlobalEventData
import unnamed.GlobalEventSender
import unnamed.IssueLoadingFunction
import timber.log.Timber
import unnamed.PushMessagePayload
import unnamed.Reporter
import unnamed.ReporterConfiguration
import unnamed.ReporterType
import unnamed.ReplicaPagePayload
import unnamed.TitleEventBuilder
import unnamed.TitleOpenPayload
import unnamed.TitlePayload
import unnamed.TitlesOverviewEventBuilder

/**
 * Extension lambda run once per reporter, so inside it this is the Reporter being served and
 * trackEvent is called on it.
 */
typealias EventToSendReporter = Reporter.() -> Unit

object Analytics {

    /**
     * A null title or issue gives an empty slug, and the event is still sent with that empty slug.
     */
    private fun getSlug(title: Title?): String {
        return title?.slug ?: ""
    }

    private fun getSlug(issue: Issue?): String {
        return issue?.slug ?: ""
    }

    private fun getSlug(article: Article): String {
        return article.slug
    }

    /**
     * Set to true on the first consent status or consent stream error and never reset, so events
     * are queued only before that point.
     */
    private var readyToSend: Boolean = false

    /**
     * Consent callbacks and the lifecycle observer read this, so init must run before either can
     * fire.
     */
    private lateinit var reporters: List<Reporter>

    // Events are buffered here until the consent status is known
    private val eventsQueue = LinkedList<EventToSendReporter>()

    @JvmStatic
    fun init(context: Context, analyticsReporterConfiguration: List<ReporterConfiguration>) {
        subscribeForCmpUpdates()
        initReportersBasedOnConfig(context, analyticsReporterConfiguration)
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            AppLifecycleObserver
        )
    }

    /**
     * Only the first call has an effect: it replays queued events in the order they were sent and
     * then empties the queue. Later calls find readyToSend already true and do nothing.
     */
    internal fun onConsentStatusChanged() {
        if (!readyToSend) {
            Timber.i("")
            readyToSend = true
            eventsQueue.forEach { invokeReporterWithCrashlyticsWrapper(it) }
            eventsQueue.clear()
        }
    }

    @JvmStatic
    fun sendAppOpen(notificationsActivated: Boolean) {
        invokeReporterWithCrashlyticsWrapper {
            val payload = AppOpenPayload(
                notificationsActivated = notificationsActivated
            )
            trackEvent(eventName = "prenly_app_open",
                eventDataProvider = GlobalEventSender(payload, 0)
            )
        }
    }

    @JvmStatic
    fun sendArticleOpen(issue: Issue, article: Article?) {
        // A missing article drops the event entirely, so it is never queued.
        if (article == null) {
            return
        }
        // The payload is built inside the lambda, so the title lookup runs once per reporter, and
        // for queued events it runs at replay time rather than now.
        invokeReporterWithCrashlyticsWrapper {
            val payload = ArticleOpenPayload(
                titleId = issue.titleId.toString(),
                titleSlug = getSlug(IssueTitleFinder.getAndSaveTitleForIssue(issue)),
                issueId = issue.id,
                issueSlug = getSlug(issue),
                articleId = article.id.toString(),
                articleExternalId = article.externalId,
                articleName = article.name,
                articleSlug = getSlug(article),
                articleSectionSlug = article.sectionSlug
            )
            trackEvent(eventName = "article_open",
                eventDataProvider = IssueLoadingFunction(9, payload, this)
            )
        }
    }

    @JvmStatic
    fun sendExternalUrlOpen(url: String) {
        invokeReporterWithCrashlyticsWrapper {
            val payload = ExternalUrlPayload(externalUrl = url)
            trackEvent(eventName = "external_url_clicked",
                eventDataProvider = GlobalEventSender(payload, 1)
            )
        }
    }

    @JvmStatic
    fun sendFavoriteTitleAdd(title: Title) {
        invokeReporterWithCrashlyticsWrapper {
            val payload = TitlePayload(
                titleId = title.id.toString(),
                titleSlug = getSlug(title)
            )
            trackEvent(eventName = "favorite_title_add",
                eventDataProvider = TitleEventBuilder(payload, this, 0)
            )
        }
    }

    @JvmStatic
    fun sendFavoriteTitleRemove(title: Title) {
        invokeReporterWithCrashlyticsWrapper {
            val payload = TitlePayload(
                titleId = title.id.toString(),
                titleSlug = getSlug(title)
            )
            trackEvent(eventName = "favorite_title_remove",
                eventDataProvider = TitleEventBuilder(payload, this, 1)
            )
        }
    }

    @JvmStatic
    fun sendPushMessageOpen(notificationUid: String, sentAt: String, title: String?, body: String) {
        invokeReporterWithCrashlyticsWrapper {
            val payload = PushMessagePayload(
                notificationUid = notificationUid,
                sentAt = sentAt,
                title = title,
                body = body
            )
            trackEvent(eventName = "prenly_push_notification_open",
                eventDataProvider = GlobalEventSender(payload, 2)
            )
        }
    }

    @JvmStatic
    fun sendReplicaPageOpen(issue: Issue, page: ReplicaPage?) {
        // A missing page drops the event before queueing, the same as a missing article.
        if (page == null) {
            return
        }
        invokeReporterWithCrashlyticsWrapper {
            val replicaSpread = issue.getReplicaSpreadByPage(page)
            val payload = ReplicaPagePayload(
                titleId = issue.titleId.toString(),
                titleSlug = getSlug(IssueTitleFinder.getAndSaveTitleForIssue(issue)),
                issueId = issue.id,
                issueSlug = getSlug(issue),
                pageNumber = page.pageNumber,
                spreadSlug = replicaSpread.part,
                publicationDate = DateUtils.toMediumDateStamp(issue.publicationDate)
            )
            trackEvent(eventName = "replica_page_open",
                eventDataProvider = IssueLoadingFunction(10, payload, this)
            )
        }
    }

    fun sendTitleOpen(titleId: Int) {
        // Unlike the other senders, the title is resolved at call time, so a title absent from
        // TitleCache drops the event immediately, before any queueing.
        val title = TitleCache.getTitle(titleId) ?: return
        invokeReporterWithCrashlyticsWrapper {
            val payload = TitleOpenPayload(
                titleId = title.id.toString(),
                titleSlug = title.slug
            )
            trackEvent(eventName = "title_open",
                eventDataProvider = IssueLoadingFunction(11, payload, this)
            )
        }
    }

    fun sendTitlesOverviewOpen() {
        invokeReporterWithCrashlyticsWrapper {
            trackEvent(eventName = "titles_overview_open",
                eventDataProvider = TitlesOverviewEventBuilder.getEvent()
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeForCmpUpdates() {
        // Each status emission first updates consent flags on every reporter and only then flushes
        // the queue, so replayed events go out after consent is applied. An error also flushes the
        // queue but sets no flags.
        ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
            .subscribe({ cmpModuleStatus: ConsentManagementModule.CmpModuleStatus ->
                updateReportersCmpStatus()
                onConsentStatusChanged()
            }, { throwable: Throwable? ->
                Timber.e("")
                onConsentStatusChanged()
            })
    }

    private fun initReportersBasedOnConfig(context: Context, configurations: List<ReporterConfiguration>) {
        if (configurations.isNotEmpty()) {
            val hasInvalidConfig = configurations.any { it !is ReporterConfiguration }
            if (hasInvalidConfig) {
                Timber.w("")
            }
        }

        // This shadows the parameter. Each remaining configuration yields one reporter, so an
        // empty list leaves reporters empty and every event becomes a no-op.
        val configurations = configurations
            .filterIsInstance<ReporterConfiguration>()
        reporters = configurations.map { configuration ->
            AnalyticsReporter(configuration.reporterType)
        }

        // One provider is shared by all reporters, and it reads Preferences on every call, so
        // global event data reflects the values at send time.
        val reporterConfigurationProvider = object : EventDataProvider {
            override fun getGlobalEventData(): GlobalEventData {
                return Preferences.getGlobalEventData()
            }
        }
        reporters.forEach { reporter ->
            reporter.eventDataProvider = reporterConfigurationProvider
        }
    }

    private fun invokeReporterWithCrashlyticsWrapper(event: EventToSendReporter) {
        if (readyToSend) {
            try {
                // An exception from one reporter ends the loop for that event, so reporters later
                // in the list do not receive it. The exception is logged and recorded in
                // Crashlytics.
                reporters.forEach(event)
            } catch (ex: Exception) {
                Timber.e("")
                FirebaseCrashlytics.getInstance().recordException(ex)
            }
        } else {
            Timber.i("")
            eventsQueue.add(event)
            // The check runs after the add, so the queue keeps at most nine events: the tenth add
            // brings the size to 10 and drops the oldest.
            if (eventsQueue.size >= 10) {
                eventsQueue.removeFirst()
            }
        }
    }

    /**
     * A reporter type that maps to no user-tracking feature, such as FIREBASE, is never allowed
     * user tracking.
     */
    private fun isUserTrackingAllowedForReporter(reporterType: ReporterType): Boolean {
        val feature = mapReporterToCmpUserTrackingFeature(reporterType)
        return feature?.let { ConsentManagementModuleHolder.hasConsentForFeature(it) } ?: false
    }

    /**
     * The when covers every ReporterType with no else branch, so a new type will not compile until
     * it is mapped here.
     */
    private fun mapReporterToCmpFeature(reporterType: ReporterType): Cmp.Feature {
        return when (reporterType) {
            ReporterType.FIREBASE -> Cmp.Feature.FIREBASE_ANALYTICS
            ReporterType.MATOMO -> Cmp.Feature.MATOMO_ANALYTICS
            ReporterType.PULSE -> Cmp.Feature.PULSE_ANALYTICS
        }
    }


    private fun mapReporterToCmpUserTrackingFeature(reporterType: ReporterType): Cmp.Feature? {
        return when (reporterType) {
            ReporterType.FIREBASE -> null
            ReporterType.MATOMO -> Cmp.Feature.MATOMO_ANALYTICS_USER_TRACKING
            ReporterType.PULSE -> Cmp.Feature.PULSE_ANALYTICS_USER_TRACKING
        }
    }

    /**
     * User tracking needs both the base analytics feature and the tracking feature. For example,
     * with MATOMO_ANALYTICS granted and MATOMO_ANALYTICS_USER_TRACKING denied, setHasConsent gets
     * true and setUserTrackingAllowed gets false.
     */
    internal fun updateReportersCmpStatus() {
        reporters.forEach { reporter ->
            val reporterType = reporter.reporterType
            val hasConsentForFeature = ConsentManagementModuleHolder.hasConsentForFeature(
                mapReporterToCmpFeature(reporterType)
            )
            val userTrackingIsAllowed = isUserTrackingAllowedForReporter(reporterType) && hasConsentForFeature
            reporter.setHasConsent(hasConsentForFeature)
            reporter.setUserTrackingAllowed(userTrackingIsAllowed)
        }
    }

    /**
     * Registered on the process lifecycle in init, so onStop fires when the app as a whole leaves
     * the foreground, not when a single screen stops.
     */
    object AppLifecycleObserver : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner, ) {
            reporters.forEach { reporter ->
            }
        }
    }
}
