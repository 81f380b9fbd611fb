/*
 * Usercentrics variant of CmpTO: Jackson builds it through the annotated constructor, which hands
 * the features-by-purpose mapping and version hash up to the base class and keeps its own config.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only the Usercentrics-specific Config carries settings and feature mappings.
 */
class UsercentricsCmp @JsonCreator constructor(
    @JsonProperty("features_by_purpose") featureByPurpose: FeatureByPurposeTO,
    @JsonProperty("version_hash") versionHash: String,
    @JsonProperty("config") val config: Config
) : CmpTO(
    featureByPurpose,
    versionHash
) {
    /**
     * Under service_template_ids_by_feature, each feature key can map to several service template
     * ids.
     */
    data class Config(
        @JsonProperty("settings_id") val settingsId: String,
        @JsonProperty("service_template_ids_by_feature") val serviceIdsByFeature: Map<String, List<String>>
    )
}
