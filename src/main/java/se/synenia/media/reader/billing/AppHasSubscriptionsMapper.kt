/*
 * Maps a successful app config to true when any configured in-app product's purchase type converts
 * to the subscription product type; an empty product list gives false.
 */
package se.synenia.media.reader.billing

import com.android.billingclient.api.BillingClient
import se.synenia.domain.model.AppConfigResult
import se.synenia.media.reader.billing.BillingManager.Companion.purchaseTypeToProductType
import io.reactivex.rxjava3.functions.Function

object AppHasSubscriptionsMapper : Function<AppConfigResult.Success, Boolean> {

    override fun apply(config: AppConfigResult.Success): Boolean =
            config.appConfig.inAppProducts.any { it.purchaseType.purchaseTypeToProductType() == BillingClient.ProductType.SUBS }
}
