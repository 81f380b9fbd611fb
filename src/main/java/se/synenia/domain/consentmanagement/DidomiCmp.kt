/*
 * Describes a Didomi-backed consent platform. Besides the shared purpose map and version hash, it
 * carries the API key, an optional notice id, Didomi's own purpose ids and the vendor ids for each
 * feature.
 */
package se.synenia.domain.consentmanagement

class DidomiCmp(
    featureByPurpose: FeatureByPurpose,
    versionHash: String,
    val config: Config
) : Cmp(featureByPurpose, versionHash) {
    data class Config(
        val apiKey: String,
        val noticeId: String?,
        val purposeIds: PurposeIds,
        val vendorIdsByFeature: Map<Cmp.Feature, List<String>>,
    ) {
        data class PurposeIds(
            val functional: String?,
            val analytical: String?,
            val marketing: String?
        ) {
            /**
             * NECESSARY has no Didomi id and falls to else, so it yields null, as does any purpose
             * whose id was left null.
             */
            fun didomiId(purpose: Cmp.Purpose) = when (purpose) {
                Cmp.Purpose.FUNCTIONAL -> functional
                Cmp.Purpose.ANALYTICAL -> analytical
                Cmp.Purpose.MARKETING -> marketing
                else -> null
            }
        }
    }
}
