// Stand-in for the Didomi consent SDK (io.didomi.sdk.Didomi), which no registry serves: only the
// members the app calls. It shows no notice and records no consent, so every purpose and vendor
// stays disabled; it is ready as soon as it is initialized.
package io.didomi.sdk

import android.app.Application
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.functionalinterfaces.DidomiCallable

class Didomi private constructor() {
    private var ready = false
    private val readyCallbacks = mutableListOf<DidomiCallable>()

    val userStatus: UserStatus
        get() = UserStatus()

    /**
     * Both arguments are ignored and the SDK is ready at once; the Didomi SDK becomes ready only
     * asynchronously, after loading its configuration.
     */
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        ready = true
        readyCallbacks.toList().also { readyCallbacks.clear() }.forEach { it.call() }
    }

    fun onReady(callback: DidomiCallable) {
        if (ready) {
            callback.call()
        } else {
            readyCallbacks.add(callback)
        }
    }

    // Nothing here fails, so the error callback is never called.
    fun onError(callback: DidomiCallable) {
    }

    // No consent changes here, so the listener is never called.
    fun addEventListener(listener: EventListener) {
    }

    fun setupUI(activity: FragmentActivity?) {
    }

    fun showPreferences(activity: FragmentActivity?) {
    }

    companion object {
        private val instance = Didomi()

        @JvmStatic
        fun getInstance(): Didomi = instance
    }
}
