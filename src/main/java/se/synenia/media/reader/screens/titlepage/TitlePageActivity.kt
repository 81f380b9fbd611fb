/*
 * Hosts the title page fragment named by an int extra, and runs purchases, login redirects and
 * authority sub-activities on its behalf. A purchase goes through BillingManager, and a success
 * opens the bought issue's download. Outstanding purchases are processed on every start, and the
 * billing singleton is released on destroy. Redirect intents that reach the running activity
 * through onNewIntent are parsed for login or logout outcomes. Authority activities are tracked by
 * request code in a map: startAuthorityActivity must register the authority before its result
 * returns, and onActivityResult consumes the entry.
 */
package se.synenia.media.reader.screens.titlepage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.ApplicationVariantConfiguration
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.PersistentData
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.billing.BillingManager
import se.synenia.media.reader.billing.exception.PurchaseValidationException
import se.synenia.media.reader.billing.model.PurchaseResult
import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.net.authorization.AuthorityBase
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.utils.ActivityLifecycleIndependentDataCache
import se.synenia.media.reader.utils.SnackBarHelper

import timber.log.Timber
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.android.billingclient.api.ProductDetails
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import autodispose2.autoDispose

class TitlePageActivity : AppCompatActivity(), TitlePageFragment.TitlePageFragmentHostActivity,
    AuthorizationHostActivity {

    companion object {
        const val ARG_TITLE_PAGE = "ARG_TITLE_PAGE"
    }

    override var issueIdentifierToOpen: IssueIdentifier? = null

    /**
     * Request code to the authority that launched the sub-activity. An entry is removed when its
     * first result arrives, so each code is answered at most once.
     */
    private val authorityRequests = SparseArray<AuthorityBase>()

    /**
     * Resolved once, on first access; appConfig is its only reader here.
     */
    private val persistentData: PersistentData by lazy {
        ActivityLifecycleIndependentDataCache.ensure(this, this.javaClass, PersistentData::class.java)
    }

    override fun initiatePurchaseFlow(
        product: ProductDetails,
        uuid: String?,
        issueIdentifier: IssueIdentifier
    ) {
        // Results are observed on the main thread, and the subscription is disposed at ON_STOP, so
        // a result arriving after the activity stops is dropped. Only a
        // PurchaseValidationException shows a snackbar; any other error is only logged.
        BillingManager.getInstance().initiatePurchaseFlow(
            this,
            issueIdentifier,
            product,
            uuid
        )
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP))
            .subscribe(
                Consumer { purchaseResult: PurchaseResult ->
                    Timber.i("", purchaseResult)
                    IssueDownloadService.forIssue(purchaseResult.issueIdentifier).open()
                },
                Consumer { exception: Throwable? ->
                    Timber.w("", product.productId)
                    if (exception is PurchaseValidationException) {
                        SnackBarHelper.showSnackBar(
                            getString(se.synenia.media.reader.base.R.string.snackbar_backend_error)
                        )
                    }
                }
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_page)

        if (intent.hasExtra(ARG_TITLE_PAGE)) {
            // The 0 default is never used because hasExtra was checked first. Without the extra,
            // no fragment is shown and an error is only logged.
            val titlePageId = intent.getIntExtra(ARG_TITLE_PAGE, 0)
            val fragment = TitlePageFragment.newInstance(titlePageId)
            val container = R.id.fragment_container
            // After recreation the fragment manager has already restored the fragment, so this
            // check stops a second copy from being added; the new instance built above is then
            // discarded.
            if (supportFragmentManager.findFragmentById(container) == null) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(container, fragment)
                    .commit()
            }
        } else {
            Timber.e("")
        }
    }

    override fun onStart() {
        super.onStart()

        // Without an explicit event, AutoDispose disposes at the event matching the one that
        // subscribed, which for onStart is ON_STOP.
        BillingManager.getInstance()
            .processOutstandingPurchases()
            .autoDispose(AndroidLifecycleScopeProvider.from(this))
            .subscribe({
                Timber.i("")
            }, Consumer {
                Timber.w("")
            })
    }

    private fun handleIntent(intent: Intent) {
        handleLogin(intent)
    }

    /**
     * Handles login and logout redirect callback intents from the login host.
     * A login code in the URL is passed on to the authority.
     * Returns false if the intent is not a view intent.
     */
    private fun handleLogin(intent: Intent): Boolean {
        // Every view intent returns true, even one with no data or no path segment, so true means
        // only that it was a view intent.
        if (Intent.ACTION_VIEW != intent.action) return false

        val uri = intent.data ?: return true
        val lastSegment = uri.lastPathSegment ?: return true

        val errorText: Int
        // For example, a URI ending in /login?code=abc&state=xyz passes "abc" and "xyz" to the
        // authority. A missing or empty code shows the general login failure instead. An unknown
        // last segment is ignored.
        when (lastSegment) {
            "login", ApplicationVariantConfiguration.authRedirectLoginPathSuffix -> {
                val code = uri.getQueryParameter("code")
                val state = uri.getQueryParameter("state")
                if (code != null && code.isNotEmpty()) {
                    AuthorityFactory.getAuthority().handleCodeFromRedirect(code, state)
                    return true
                }
                errorText = se.synenia.media.reader.base.R.string.login_failed_general
            }
            ApplicationVariantConfiguration.authRedirectLogoutPathSuffix -> {
                AuthorityFactory.getAuthority().handleLogoutSuccessFromRedirect()
                return true
            }
            "logout_error", ApplicationVariantConfiguration.authRedirectLogoutErrorPathSuffix -> {
                errorText = se.synenia.media.reader.base.R.string.logout_failed_general
            }
            else -> return true
        }

        SnackBarHelper.showSnackBar(getString(errorText))
        return true
    }

    override fun appConfig(): AppConfig {
        return persistentData.appConfig
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A request code with no registered authority, including one stored with a null authority,
        // falls through to super so other handlers still receive their results.
        val authority = authorityRequests[requestCode]
        if (authority == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        authorityRequests.remove(requestCode)
        authority.onResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        BillingManager.getInstance().release()
    }

    override fun onNewIntent(intent: Intent) {
        // The redirect is handled before super, and setIntent is never called, so getIntent still
        // returns the launching intent.
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Registered again on every resume, so the application sees this activity once it returns
        // to the foreground.
        SyneniaReaderApplication.setCurrentActivity(this)
    }

    override fun setDialogIsOpen(open: Boolean) {
        // Not implemented
    }

    override fun startAuthorityActivity(
        authority: AuthorityBase?,
        target: Class<out Activity>?,
        requestCode: Int,
        extras: Bundle?
    ) {
        // Stored before launching so that onActivityResult can find the authority when the result
        // arrives.
        authorityRequests.put(requestCode, authority)
        val intent = Intent(this, target).replaceExtras(extras)
        startActivityForResult(intent, requestCode)
    }
}
