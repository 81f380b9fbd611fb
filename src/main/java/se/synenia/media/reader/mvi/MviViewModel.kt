/*
 * Base view model that is an Orbit container host for state S and side effects E, and takes user
 * actions of type A. Each action goes in through postAction, which logs under logTag and then
 * hands it to onAction. The dispose scope is resolved from this view model's own lifecycle.
 */
package se.synenia.media.reader.mvi

import android.app.Application
import org.orbitmvi.orbit.ContainerHost
import se.synenia.media.reader.utils.AutoDisposeViewModel
import timber.log.Timber
import io.reactivex.rxjava3.core.CompletableSource
import autodispose2.lifecycle.LifecycleScopes

abstract class MviViewModel<S : Any, E : Any, in A : Any>(
    application: Application) : AutoDisposeViewModel(application), ContainerHost<S, E> {

    abstract val logTag: String

    override fun requestScope(): CompletableSource {
        return LifecycleScopes.resolveScopeFromLifecycle(this)
    }

    /**
     * Called synchronously from postAction on the caller's thread.
     */
    abstract fun onAction(action: A)

    fun postAction(action: A) {
        // Tag every registered logger with this view model's tag before logging the action
        Timber.tag(logTag)
        action.toString()
        Timber.d("")
        onAction(action)
    }
}
