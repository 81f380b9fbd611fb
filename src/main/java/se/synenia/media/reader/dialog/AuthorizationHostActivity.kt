/*
 * Declares what a host activity must offer: opening an authority's activity with an issue target,
 * request code and extras, starting a billing purchase for an issue, tracking whether a dialog is
 * open, and supplying app configuration.
 */
package se.synenia.media.reader.dialog

import android.app.Activity
import android.os.Bundle

import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.net.authorization.AuthorityBase

import com.android.billingclient.api.ProductDetails

interface AuthorizationHostActivity {
    fun startAuthorityActivity(
        authority: AuthorityBase?,
        issueTarget: Class<out Activity>?,
        issueRequest: Int,
        issueIntentExtras: Bundle?,
    )
    fun initiatePurchaseFlow(flow: ProductDetails, productId: String?, identifier: IssueIdentifier)
    fun setDialogIsOpen(isOpen: Boolean)
    fun appConfig(): AppConfig
}
