package se.synenia.media.reader.fragment

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.thread.EventBus

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import timber.log.Timber

/**
 * Base fragment class with commonly used methods
 */
abstract class BaseFragment : Fragment {

    private var attached = false

    @JvmField
    protected var lifecycleScopeProvider: AndroidLifecycleScopeProvider = AndroidLifecycleScopeProvider.from(this)

    /**
     * @param contentLayoutId Layout resource id
     */
    constructor(contentLayoutId: Int): super(contentLayoutId)

    /**
     * @see [Fragment.Fragment]
     */
    constructor(): super()

    /**
     * Retrieves the fragment context.
     *
     * Returns the Fragment's own context if it has one.
     * Otherwise returns the Application context.
     *
     * @return the fragment's current context, or null if it could not be retrieved.
     */
    override fun getContext(): Context? {
        try {
            // Falls back to the application context when the fragment has none, for example before
            // attach or after detach.
            return super.getContext() ?: SyneniaReaderApplication.getContext()
        } catch (e: NullPointerException) {
            e.message
            // A NullPointerException here is reported and the method then returns null.
            Timber.d("")
        }
        return null
    }

    /**
     * Returns true when the fragment is attached
     *
     * @return true as long as the Fragment is attached to its Activity.
     */
    fun isAttached() : Boolean = this.attached

    /**
     * @param context The context
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attached = true
    }

    /**
     * @param savedInstanceState Previous state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registers before super.onCreate, so the fragment can receive bus events from the start
        // of creation.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Checks registration first, so unregister is called only for a fragment that is still
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared after super.onDetach, so isAttached stays true while the superclass detaches.
        this.attached = false
    }

    fun setIssueRead(identifier: IssueIdentifier?) {
        // A null identifier is passed to the cache writer unchanged.
        IssueInfoCache.getWriter(identifier).setRead(true).commit()
    }
}
