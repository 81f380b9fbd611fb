package se.synenia.media.reader.billing

import java.util.Comparator

import org.joda.time.Period

import se.synenia.media.reader.billing.model.SubscriptionOffer

class SubscriptionPeriodComparator(private val ascending: Boolean) : Comparator<SubscriptionOffer> {

    // Offers without a billing period end up last in either order.
    private val missingValue = if (ascending) Long.MAX_VALUE else Long.MIN_VALUE

    override fun compare(o1: SubscriptionOffer?, o2: SubscriptionOffer?): Int {
        val period1 = o1.getRelevantBillingPeriod() ?: missingValue
        val period2 = o2.getRelevantBillingPeriod() ?: missingValue

        return if (ascending) {
            // Ascending order: shortest billing period first.
            period1.compareTo(period2)
        } else {
            // Descending order: longest billing period first.
            period2.compareTo(period1)
        }
    }

    companion object {
        // Approximate length in days of the first pricing phase with recurrence mode 1.
        private fun SubscriptionOffer?.getRelevantBillingPeriod(): Long? {
            // Only phases with recurrence mode 1 count; a missing offer or phase list yields null,
            // which sorts last.
            val billingPeriodsDaysDigits = this?.offer?.pricingPhases?.pricingPhaseList?.mapNotNull { phase -> phase.takeIf { it.recurrenceMode == 1 } }
                                               ?.map { phase ->
                                                   val period = Period.parse(phase.billingPeriod)
                                                   (period.years * 365L)
                                                       .plus(period.months * 30L)
                                                       .plus(period.weeks * 7L)
                                                       .plus(period.days)
                                               } ?: return null

            // With no mode-1 phase the list is empty and this returns null too.
            return billingPeriodsDaysDigits.firstOrNull()
        }
    }
}
