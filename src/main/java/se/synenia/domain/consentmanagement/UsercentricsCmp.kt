/*
 * Holds a Usercentrics consent setup: its settings id and the service ids mapped to each Cmp
 * feature.
 */
package se.synenia.domain.consentmanagement

class UsercentricsCmp(
    featureByPurpose: FeatureByPurpose,
    versionHash: String,
    val config: Config
) : Cmp(featureByPurpose, versionHash) {
    data class Config(
        val settingsId: String,
        val serviceIdsByFeature: Map<Cmp.Feature, List<String>>
    )
}
