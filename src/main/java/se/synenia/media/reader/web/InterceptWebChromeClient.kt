package se.synenia.media.reader.web

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Message
import android.os.RemoteException
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import timber.log.Timber

/**
 * Intercepts popup windows created on a user gesture and opens their urls in a custom tab
 * instead of showing them in a new WebView.
 */
class InterceptWebChromeClient(private val activity: Activity): WebChromeClient() {

    /**
     * This empty webView here, serves as a redirect point from the window creator to the web view client,
     * which is going to grabbed the targeted url, and launch ASAP in a custom tab.
     */
    private val interceptWebView by lazy {
        WebView(activity).apply { this.webViewClient = this@InterceptWebChromeClient.webViewClient }
    }
    /**
     * Declared after the lazy property but read only when that property is first used, by which
     * time this field is set.
     */
    private val webViewClient = InterceptWebViewClient(activity)

    companion object {
        private const val STABLE_PACKAGE = "com.android.chrome"
        private const val BETA_PACKAGE = "com.chrome.beta"
        private const val DEV_PACKAGE = "com.chrome.dev"
        private const val LOCAL_PACKAGE = "com.google.android.apps.chrome"

        // Preferred order
        private val PREFERRED_BROWSER_PACKAGES = listOf(STABLE_PACKAGE, BETA_PACKAGE, DEV_PACKAGE, LOCAL_PACKAGE)
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        // Script-opened popups without a user gesture fall back to the default handling and are
        // not redirected.
        if (!isUserGesture)
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)

        ((resultMsg?.obj as? WebView.WebViewTransport))?.apply {
            this.webView = interceptWebView
        }
        // The message must be sent for the new window to attach; returning true tells WebView a
        // window was created.
        resultMsg?.sendToTarget()

        return true
    }


    /**
     * Connects to the Custom Tabs service, prepares the uri in a new session and launches it.
     */
    class CustomTabsConnectionCallback(
        private val activity: Activity,
        private val uri: Uri,
        private val headers: Map<String, String>? = null
    ) :
        CustomTabsServiceConnection() {
        /**
         * Used as the request code of the PendingIntent that identifies this session to the
         * browser.
         */
        private val sessionId = 1001

        fun launchIntent(session: CustomTabsSession? = null) {
            val customTabsIntent = CustomTabsIntent.Builder(session).build()
            customTabsIntent.launchUrl(activity, uri)
        }

        override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
            // Warm up the browser process; failures are ignored
            try {
                // warmup and mayLaunchUrl are hints only, so a RemoteException there still lets
                // the tab launch.
                client.warmup(0L)
            } catch (e: RemoteException) {
            }
            val sessionBinding = client.newSession(CustomTabsCallback(), sessionId)
            // With no session the hint is skipped and launchIntent falls back to a session-less
            // custom tab.
            if (sessionBinding != null) {
                try {
                    sessionBinding.mayLaunchUrl(uri, null, null)
                } catch (e: RemoteException) {
                }
            }

            // Launched from inside the connection callback, so the tab opens only once the service
            // binding has connected.
            launchIntent(sessionBinding)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Timber.d("$name")
        }
    }

    class InterceptWebViewClient(private val activity: Activity): WebViewClient() {

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Both overloads return true so the hidden WebView never loads anything itself; every
            // url goes to a custom tab.
            interceptLoad(request?.url, request?.requestHeaders)
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            interceptLoad(url?.let { Uri.parse(it) })
            return true
        }

        /**
         * Opens the uri in a custom tab, bound to the preferred browser's Custom Tabs service when one is available.
         */
        private fun interceptLoad(uri: Uri?, headers: Map<String, String>? = null) {
            // A request without a url is dropped silently.
            if (uri == null) return

            /**
             * Returns the first package, starting with the default browser, that provides a Custom Tabs service.
             */
            fun Context.getPreferredPackage(customTabsProviderPackages: List<String>?): String? {
                val pm = this.packageManager
                val landingPageActivityInfo: ResolveInfo? =
                    pm.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)
                val defaultBrowserName = landingPageActivityInfo?.activityInfo?.packageName
                val packageFilter = if (customTabsProviderPackages == null) {
                    mutableListOf()
                } else {
                    customTabsProviderPackages
                }

                // When no default browser resolves, only the list is checked; otherwise the
                // default browser goes first, then the list in its given order.
                return (if (landingPageActivityInfo == null) {
                    packageFilter
                } else {
                    mutableListOf(defaultBrowserName).also {
                        customTabsProviderPackages?.let { packages ->
                            it.addAll(packages)
                        }
                    }
                }).firstOrNull { packageName ->
                    Intent("android.support.customtabs.action.CustomTabsService").run {
                        setPackage(packageName)
                        pm.resolveService(this, 0)
                    } != null
                }.also {
                    // From API 30 package visibility rules can hide these services, so a null
                    // result there may be a manifest issue rather than no browser.
                    if (it == null && Build.VERSION.SDK_INT >= 30) {
                        Log.w(
                            "CustomTabsClient",
                            "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest." +
                                    " See the docs for CustomTabsClient#getPackageName."
                        )
                    }
                }
            }

            val preferredPackage = activity.getPreferredPackage(PREFERRED_BROWSER_PACKAGES)
            val callback = CustomTabsConnectionCallback(activity, uri, headers)
            // Binding is what is needed to grab and connect to a live service
            if (preferredPackage != null) {
                // The application context is set on the connection before binding; the binding
                // waives priority so the browser's process is not raised to this app's.
                CustomTabsClient.bindCustomTabsService(activity, preferredPackage, callback)
            } else {
                // Launch a default intent without a session
                callback.apply { launchIntent() }
            }
        }
    }
}
