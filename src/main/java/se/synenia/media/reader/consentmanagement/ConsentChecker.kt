/*
 * Decides whether a feature may run by mapping its id to purposes through the configured purpose
 * lists. It answers true outright when any mapped purpose is mandatory, and otherwise asks the
 * consent module.
 */
package se.synenia.media.reader.consentmanagement

import se.synenia.domain.consentmanagement.Cmp
import se.synenia.domain.consentmanagement.FeatureByPurpose

class ConsentChecker(
    private val featurePurposeMapping: FeatureByPurpose,
    private val consentManagementModule: ConsentManagementModule,
) {
    /**
     * Checks the four lists in a fixed order and adds one purpose for each list that contains the
     * feature id, so a feature in two lists yields two purposes and a feature in none yields an
     * empty list.
     */
    private fun Cmp.Feature.matchFeatureToPurpose(): List<Cmp.Purpose> {
        return buildList {
            if (featurePurposeMapping.necessary.contains(this@matchFeatureToPurpose.id)) {
                add(Cmp.Purpose.NECESSARY)
            }

            if (featurePurposeMapping.functional.contains(this@matchFeatureToPurpose.id)) {
                add(Cmp.Purpose.FUNCTIONAL)
            }

            if (featurePurposeMapping.marketing.contains(this@matchFeatureToPurpose.id)) {
                add(Cmp.Purpose.MARKETING)
            }

            if (featurePurposeMapping.analytical.contains(this@matchFeatureToPurpose.id)) {
                add(Cmp.Purpose.ANALYTICAL)
            }
        }
    }

    fun hasConsentForFeature(feature: Cmp.Feature): Boolean {
        val purposes = feature.matchFeatureToPurpose()
        return if (purposes.any { it.mandatory }) {
            true
        } else {
            consentManagementModule.hasConsentFor(
                feature = feature,
                purposes = purposes,
            )
        }
    }
}
