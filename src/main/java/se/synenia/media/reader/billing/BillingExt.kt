package se.synenia.media.reader.billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import org.joda.time.Period
import se.synenia.media.reader.base.R
import se.synenia.media.reader.billing.exception.ItemAlreadyOwnedException
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * True only for the OK response code; every other code, including warnings, counts as failure.
 */
fun BillingResult.isOK() = code == BillingClient.BillingResponseCode.OK

/**
 * Returns null when no pricing phase is perpetual, so callers must handle a missing period label.
 */
fun ProductDetails.SubscriptionOfferDetails.getSubscriptionReadablePeriod(context: Context): String? =
    pricing.pricingPhaseList
        .filter { it.isPerpetual() }
        .map { Period.parse(it.billingPeriod) }
        .firstOrNull()
        ?.run {
            // The largest non-zero unit wins, so "P1Y6M" reads as 1 year and the months are
            // dropped.
            when {
                years > 0 -> R.plurals.years to years
                months > 0 -> R.plurals.months to months
                weeks > 0 -> R.plurals.weeks to weeks
                else -> R.plurals.days to days
            }
        }
        ?.let { (resourceId, quantity) ->
            context.resources.getQuantityString(resourceId, quantity, quantity)
        }

/**
 * Recurrence mode 1 is treated as the phase that repeats indefinitely, the regular price.
 */
fun ProductDetails.PricingPhase.isPerpetual() = recurrenceMode == 1

/**
 * More than one phase means an introductory or trial phase precedes the regular price.
 */
fun ProductDetails.SubscriptionOfferDetails.isComplex() = pricing.pricingPhaseList.size > 1

/**
 * Null when no phase is perpetual, for example an offer made only of finite phases.
 */
fun ProductDetails.SubscriptionOfferDetails.getSubscriptionPrice() = pricing.pricingPhaseList
    .firstOrNull { it.isPerpetual() }
    ?.price

/**
 * Maps each billing response code to an exception type so callers can tell user cancellation,
 * network and misuse errors apart.
 */
fun BillingResult.asException(): Exception = when (code) {
    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
        IllegalStateException("Billing Service disconnected: $message")
    BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ->
        UnsupportedOperationException("Billing feature not supported: $message")
    BillingClient.BillingResponseCode.USER_CANCELED ->
        CancellationException("Billing transaction was cancelled by the user: $message")
    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ->
        IllegalStateException("Billing Service unavailable: $message")
    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
        IllegalStateException("User billing error: $message")
    BillingClient.BillingResponseCode.ITEM_UNAVAILABLE ->
        IllegalStateException("Product not available for purchase: $message")
    BillingClient.BillingResponseCode.DEVELOPER_ERROR ->
        IllegalArgumentException("Incorrect API usage: $message")
    BillingClient.BillingResponseCode.NETWORK_ERROR ->
        IOException("Network error: $message")
    BillingClient.BillingResponseCode.ERROR ->
        Exception("Fatal error: $message")
    // Kept as a dedicated type so callers can handle an existing purchase separately from other
    // failures.
    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
        ItemAlreadyOwnedException(message)
    BillingClient.BillingResponseCode.ITEM_NOT_OWNED ->
        IllegalStateException("Item not owned by the user: $message")
    else -> Exception("Billing error code[$code]: $message")
}
