package se.synenia.media.reader.billing

import com.android.billingclient.api.BillingClient
import se.synenia.domain.model.AppConfigResult
import io.reactivex.rxjava3.functions.Function

object AppHasSubscriptionsMapper : Function<AppConfigResult.Success, Boolean> {

    /**
     * True as soon as any configured product resolves to the subscription product type; empty
     * config gives false.
     */
    override fun apply(config: AppConfigResult.Success): Boolean =
            config.appConfig.inAppProducts.any { BillingManager.purchaseTypeToProductType(it.purchaseType) == BillingClient.ProductType.SUBS }
}
