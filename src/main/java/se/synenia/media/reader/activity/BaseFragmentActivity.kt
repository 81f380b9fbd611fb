/*
 * Base activity that gives each subclass its own background worker and records itself as the
 * application's current activity. It reacts to app-wide events with a logout, a share chooser or
 * snackbar messages. The worker is created in onCreate and stopped in onDestroy, and posting,
 * prioritizing and removing jobs do nothing outside that span. Handlers stay registered on the
 * "activity" bus from onCreate to onDestroy. They are registered on the default bus only between
 * onStart and onStop, so default-bus events reach this activity only while it is started.
 */
package se.synenia.media.reader.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import java.text.DateFormat

import org.joda.time.LocalDate

import se.synenia.media.reader.base.R
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.event.ApiTokenNotValidEvent
import se.synenia.media.reader.event.IssueUpdatedEvent
import se.synenia.media.reader.event.SharingUrlEvent
import se.synenia.media.reader.event.error.CriticalErrorEvent
import se.synenia.media.reader.event.net.RequestFailedEvent
import se.synenia.media.reader.job.FetchTitlesJob
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.replica.renderer.TileJob
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.thread.JobFilter
import se.synenia.media.reader.thread.WorkerThread
import se.synenia.media.reader.utils.SnackBarHelper

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseFragmentActivity : AppCompatActivity {
    /**
     * Scope provider bound to this activity's lifecycle, for subscriptions that should end with
     * it.
     */
    val lifecycleScopeProvider: AndroidLifecycleScopeProvider = AndroidLifecycleScopeProvider.from(this)
    /**
     * Null before onCreate and after onDestroy; every job method below checks it before use.
     */
    private var activityThread: ActivityThread? = null

    constructor() : super()
    constructor(contentLayoutId: Int) : super(contentLayoutId)

    fun onEventMainThread(event: ApiTokenNotValidEvent?) {
        // The event is sticky: removed once handled, so a later login is not ended on the next resume.
        EventBus.getDefault().removeStickyEvent(event)
        AuthorityFactory.getAuthority().logout()
    }

    open fun onEventMainThread(pEvent: IssueUpdatedEvent) {
        // Only issues published on or after two days ago get a notice: with today as day 10 the
        // cutoff is day 8, so an issue from day 8 is shown and one from day 7 is skipped, since
        // isBefore is strict.
        val earliestDate = LocalDate.now().minusDays(2)
        if (pEvent.mAction != IssueUpdatedEvent.Action.NEW_VERSION_EXISTS) return
        // An issue missing from the cache gives no notice.
        val info = IssueInfoCache.get(pEvent.mIssueIdentifier) ?: return
        // Skip if issue is too old.
        val publishDate = info.publicationDate
        if (publishDate.isBefore(earliestDate)) return
        val date = DateFormat.getDateInstance().format(publishDate.toDate())
        val msg = String.format(getString(R.string.toastmsg_issue_new_version), date)
        // The snackbar action opens the updated issue through the download service.
        SnackBarHelper.showSnackBarWithAction(msg, getString(R.string.toastbtn_read), Runnable {
            IssueDownloadService.forIssue(pEvent.mIssueIdentifier).open()
        })
    }

    fun onEventMainThread(event: SharingUrlEvent) {
        val shareIntent = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, event.url)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.sharing_hint)))
    }

    open fun onEventMainThread(pEvent: CriticalErrorEvent) {
        val msgId: Int
        // Only errors whose sender is FetchTitlesJob are reported here; errors from any other
        // sender are ignored by this handler.
        if (pEvent.mSender != FetchTitlesJob::class.java) {
            return
        }
        // Just the two file errors map to a message; any other reason returns without a snackbar.
        when (pEvent.mReason) {
            FetchTitlesJob.ErrorReason.WRITING_TO_FILE_FAILED -> msgId = R.string.toastmsg_failed_writing_to_file
            FetchTitlesJob.ErrorReason.FILE_NOT_FOUND -> msgId = R.string.toastmsg_file_not_found
            else -> return
        }
        SnackBarHelper.showSnackBar(getString(msgId))
    }

    /**
     * Shows the same no-connection message for every failed request, whatever its cause.
     */
    open fun onEventMainThread(event: RequestFailedEvent) {
        SnackBarHelper.showSnackBar(getString(R.string.toastmsg_no_internet_connection))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops any worker still held before a new one is made, so at most one worker runs per
        // activity.
        if (activityThread != null) {
            activityThread!!.stopThread()
            activityThread = null
        }
        // The thread is named after the concrete subclass, not this base class.
        activityThread = ActivityThread("${javaClass.simpleName}Thread")
        activityThread!!.startThread()

        SyneniaReaderApplication.currentActivity = this
        EventBus.get("activity").register(this)
    }

    override fun onDestroy() {
        if (activityThread != null) {
            activityThread!!.stopThread()
            activityThread = null
        }
        // Cleared only if this activity is still current, so destroying an older activity does not
        // erase a newer one that has taken the slot.
        if (SyneniaReaderApplication.currentActivity === this) {
            SyneniaReaderApplication.currentActivity = null
        }
        EventBus.get("activity").unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        // Set again on every resume, since another activity may have become current while this one
        // was paused.
        SyneniaReaderApplication.currentActivity = this
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // The check keeps a repeated onStart from registering this activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Queues the job at the end of the worker's queue; returns false and drops the job when no
     * worker exists.
     */
    fun postToActivityThread(job: Runnable?): Boolean {
        if (activityThread != null) {
            activityThread!!.post(job)
            return true
        }
        return false
    }

    fun prioritizeJobs(filter: JobFilter?) {
        if (activityThread != null) {
            activityThread!!.prioritize(filter)
        }
    }

    fun removeFromActivityThread(filter: JobFilter?, listener: WorkerThread.OnJobRemovedListener?) {
        if (activityThread != null) {
            activityThread!!.removeJobs(filter, listener)
        }
    }

    /**
     * Wraps a WorkerThread whose init and finit hooks do nothing, and exposes only queueing,
     * prioritizing, removal, start and stop.
     */
    class ActivityThread(name: String) {
        private val mThread: WorkerThread

        fun post(job: Runnable?) {
            mThread.addLast(job)
        }

        fun prioritize(filter: JobFilter?) {
            mThread.prioritize(filter)
        }

        fun removeJobs(filter: JobFilter?, listener: WorkerThread.OnJobRemovedListener?) {
            mThread.remove(filter, listener)
        }

        fun startThread() {
            mThread.startThread()
        }

        fun stopThread() {
            // Cancel pending tile jobs that are dropped when the thread stops.
            mThread.stopThread { job ->
                if (job is TileJob) {
                    job.cancel()
                }
            }
        }

        init {
            mThread = object : WorkerThread(name) {
                override fun init() {}

                override fun finit() {}

                // Cancels tile jobs when they are removed from the worker.
                fun cancelJob(job: Runnable?) {
                    if (job is TileJob) {
                        job.cancel()
                    }
                }
            }
        }
    }
}
