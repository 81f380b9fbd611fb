package se.synenia.media.reader.web

import android.annotation.SuppressLint
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.ValueCallback

import se.synenia.media.reader.base.generic.extension.nanoDurationMillis

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import timber.log.Timber
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Important! the CookieManager methods require a handler thread. If the calling thread has no looper,
 * the calls might be blocked until someone will process the handler messages.
 */

@SuppressLint("CheckResult")
fun CookieManager.flushAsync() {
    // Taken before scheduling, so the logged time also covers the wait for an io thread, not only
    // the flush itself.
    val startAt = System.nanoTime()
    Completable.fromAction { flush() }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ Timber.d("Flush manager done in ${startAt.nanoDurationMillis()} ms.") }, { error ->
            Timber.e("$error")
        })
}

/**
 * Logs all cookies related to the url
 */
fun CookieManager.logAllDomainCookies(url: String, prefix: String = "") {
    // A missing cookie header logs one entry with an empty key and value, since splitting ""
    // yields a single empty string.
    Timber.d(StringBuilder("$prefix --->\n").apply {
        (this@logAllDomainCookies.getCookie(url) ?: "").split("; ").forEach { fullLine ->
            fullLine.split("=").let { part ->
                append("Key: ${part.first()}, value: ${part.last()}\n")
            }
        }
    }.toString())
}

/**
 * Looper.myLooper() is null on threads that never prepared a looper; only those are routed through
 * SafeCookieCleaner, the rest call the manager directly.
 */
fun CookieManager.removeAllCookiesSafely(callback: ValueCallback<Boolean>) {
    when (Looper.myLooper() != null) {
        true -> this.removeAllCookies(callback)
        false -> SafeCookieCleaner(manager = this, callback = callback).run()
    }
}

/**
 * Overwrites every cookie of the url with an empty value.
 */
fun CookieManager.removeAllDomainCookies(url: String) {
    // Setting "name=" with no value overwrites each cookie rather than deleting it; a null header
    // means nothing to do.
    this.getCookie(url)?.let {
        mutableListOf<String>().apply {
            it.split("; ").forEach { fullLine ->
                fullLine.split("=").firstOrNull()?.let { part ->
                    add(part)
                }
            }
        }.forEach {
            // Only the part before the first "=" is kept, so "a=b=c" clears cookie "a".
            this.setCookie(url, "$it=")
        }
    }
}
