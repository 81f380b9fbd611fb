package se.synenia.media.reader.web

import android.os.Handler
import android.os.HandlerThread
import android.webkit.CookieManager
import android.webkit.ValueCallback

import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * Removes all cookies on a temporary HandlerThread and waits for the removal to be scheduled,
 * for callers running on a thread without a looper.
 */
internal class SafeCookieCleaner(
    private val manager: CookieManager,
    private val callback: ValueCallback<Boolean>
) {
    private val handler: Handler
    private val wrappedCallback: ValueCallback<Boolean>
    private val future: FutureTask<Unit>

    init {
        // A dedicated looper thread gives removeAllCookies the handler it needs when the caller
        // has none.
        HandlerThread("CookieCleaner")
            .apply {
                start()
            }.run {
                handler = Handler(this.looper)
                wrappedCallback = ValueCallback { success ->
                    try {
                        callback.onReceiveValue(success)
                    } finally {
                        // The thread ends after the callback runs, even if the callback throws, so
                        // each cleaner thread is not left running.
                        handler.looper.quitSafely()
                    }
                }
                future = FutureTask(
                    //  We must block the thread, and wait the routine to finish
                    {
                        manager.removeAllCookies(wrappedCallback)
                    },
                    Unit
                )
            }
    }

    /**
     * Blocks the caller until removeAllCookies has been called on the handler thread; get throws
     * TimeoutException after 60 seconds. The callback itself may arrive later.
     */
    fun run() {
        // Schedule the cleaning
        handler.post(future)
        // Here we must wait.
        future.get(60, TimeUnit.SECONDS)
    }
}
