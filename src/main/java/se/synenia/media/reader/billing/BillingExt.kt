/*
 * Extensions over Play Billing types: testing a result for OK, reading the price, period and phase
 * count of a subscription offer, and turning a failed BillingResult into an exception chosen by
 * its response code. Price and period come only from pricing phases that isPerpetual accepts.
 */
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

fun BillingResult.isOK() = responseCode == BillingClient.BillingResponseCode.OK

/**
 * Takes the first accepted phase's ISO-8601 period and names only its largest nonzero unit, e.g.
 * "P1Y6M" gives the years plural with quantity 1; returns null if no phase is accepted.
 */
fun ProductDetails.SubscriptionOfferDetails.getSubscriptionReadablePeriod(context: Context): String? =
    pricingPhases.pricingPhaseList
        .filter { it.isPerpetual() }
        .map { Period.parse(it.billingPeriod) }
        .firstOrNull()
        ?.run {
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

fun ProductDetails.PricingPhase.isPerpetual() = recurrenceMode == 1

/**
 * An offer counts as complex when it has two or more pricing phases, of any recurrence.
 */
fun ProductDetails.SubscriptionOfferDetails.isComplex() = pricingPhases.pricingPhaseList.size > 1

/**
 * Formatted price of the first accepted phase, or null when the offer has none.
 */
fun ProductDetails.SubscriptionOfferDetails.getSubscriptionPrice() = pricingPhases.pricingPhaseList
    .firstOrNull { it.isPerpetual() }
    ?.formattedPrice

/**
 * Each known response code maps to its own exception class so callers can branch on type;
 * USER_CANCELED gives a CancellationException and unknown codes a plain Exception carrying the
 * numeric code.
 */
fun BillingResult.asException(): Exception = when (responseCode) {
    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
        IllegalStateException("Billing Service disconnected: $debugMessage")
    BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ->
        UnsupportedOperationException("Billing feature not supported: $debugMessage")
    BillingClient.BillingResponseCode.USER_CANCELED ->
        CancellationException("Billing transaction was cancelled by the user: $debugMessage")
    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ->
        IllegalStateException("Billing Service unavailable: $debugMessage")
    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
        IllegalStateException("User billing error: $debugMessage")
    BillingClient.BillingResponseCode.ITEM_UNAVAILABLE ->
        IllegalStateException("Product not available for purchase: $debugMessage")
    BillingClient.BillingResponseCode.DEVELOPER_ERROR ->
        IllegalArgumentException("Incorrect API usage: $debugMessage")
    // NETWORK_ERROR, a code that billing 5.1.0 does not name.
    12 ->
        IOException("Network error: $debugMessage")
    BillingClient.BillingResponseCode.ERROR ->
        Exception("Fatal error: $debugMessage")
    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
        ItemAlreadyOwnedException(debugMessage)
    BillingClient.BillingResponseCode.ITEM_NOT_OWNED ->
        IllegalStateException("Item not owned by the user: $debugMessage")
    else -> Exception("Billing error code[$responseCode]: $debugMessage")
}
