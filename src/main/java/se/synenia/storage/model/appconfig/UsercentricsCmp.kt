/*
 * Holds the Usercentrics CMP settings read by Jackson: features_by_purpose and version_hash go to
 * CmpStorageModel with CmpType.USERCENTRICS_CMP.id, and only config is kept here.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class UsercentricsCmp @JsonCreator constructor(
    @param:JsonProperty(value = "features_by_purpose" ) featureByPurpose: FeatureByPurpose,
    @param:JsonProperty(value = "version_hash")         versionHash: String,
    @param:JsonProperty(value = "config"              ) @get:JsonProperty(value = "config") val config: Config
)
    : CmpStorageModel(CmpType.USERCENTRICS_CMP.id,
        featureByPurpose,
        versionHash
    ) {
    /**
     * The settings id comes from settings_id, and service template ids come from
     * service_template_ids_by_feature, grouped by feature; for example, {"ads": ["s1", "s2"]}
     * gives feature ads two ids.
     */
    data class Config (
        @param:JsonProperty(value = "settings_id"                ) @get:JsonProperty(value = "settings_id") val settingsId: String,
        @param:JsonProperty(value = "service_template_ids_by_feature" ) @get:JsonProperty(value = "service_template_ids_by_feature") val serviceIdsByFeature: Map<String, List<String>>
    )
}
