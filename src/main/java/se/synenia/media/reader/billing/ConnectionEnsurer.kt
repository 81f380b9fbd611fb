/*
 * Turns a BillingClient connection into an RxJava Completable source. Each subscription completes
 * at once when connected, fails when the client is closed, and otherwise waits in a shared queue.
 * A disconnected client triggers startConnection with this object as listener.
 * onBillingSetupFinished then drains the queue, completing or failing every waiting emitter that
 * is not disposed.
 */
package se.synenia.media.reader.billing

import java.util.concurrent.ConcurrentLinkedQueue

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import timber.log.Timber
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import com.android.billingclient.api.BillingClientStateListener

class ConnectionEnsurer(private val client: BillingClient) : BillingClientStateListener, CompletableOnSubscribe {
    private val emitters: ConcurrentLinkedQueue<CompletableEmitter> = ConcurrentLinkedQueue()

    override fun onBillingServiceDisconnected() {
        Timber.i("ConnectionEnsurer: onBillingServiceDisconnected() disconnectedState: ${client.connectionState}")
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.isOK()) {
            dispatchConnected()
        } else {
            dispatchError(result.asException())
        }
    }

    override fun subscribe(emitter: CompletableEmitter) {
        when (client.connectionState) {
            BillingClient.ConnectionState.CONNECTED -> emitter.onComplete()
            // Already connecting, so only queue the emitter and let the pending setup callback
            // drain it.
            BillingClient.ConnectionState.CONNECTING -> emitters.add(emitter)
            BillingClient.ConnectionState.CLOSED -> emitter.onError(IllegalStateException("BillingClient is closed and cannot be reused"))
            BillingClient.ConnectionState.DISCONNECTED -> {
                emitters.add(emitter)
                // The emitter is queued before starting, so the setup callback cannot drain the
                // queue without it.
                client.startConnection(this)
            }
        }
    }

    private fun dispatchConnected() {
        while (true) {
            val emitter = emitters.poll() ?: return
            // Disposed subscribers are dropped without being signalled.
            if (emitter.isDisposed) continue

            try {
                emitter.onComplete()
            } catch (ex: Exception) {
                Timber.e(ex, "ConnectionEnsurer.dispatchConnected()")
            }
        }
    }

    private fun dispatchError(ex: Exception) {
        while (true) {
            val emitter = emitters.poll() ?: return
            if (emitter.isDisposed) continue

            try {
                emitter.onError(ex)
            } catch (emitEx: Exception) {
                // Keeps the billing error attached to the emitter's exception in the log.
                emitEx.addSuppressed(ex)
                Timber.e(emitEx, "ConnectionEnsurer.dispatchError()")
            }
        }
    }
}
