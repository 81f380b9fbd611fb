/*
 * Describes the Didomi consent variant, which Jackson builds through the annotated constructor. A
 * nested Config holds the account key, notice and purpose ids, and lists of vendor ids keyed by
 * string.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * No type argument is taken, so the superclass always receives the Didomi id, whatever the
 * incoming field says.
 */
class DidomiCmp @JsonCreator constructor(
    @JsonProperty("features_by_purpose") featureByPurpose: FeatureByPurpose,
    @JsonProperty("version_hash") versionHash: String,
    @JsonProperty("config") @get:JsonProperty("config") val config: Config
) : CmpStorageModel(CmpType.DIDOMI_CMP.id, featureByPurpose, versionHash) {
    /**
     * Only noticeId may be null here; the other three fields are non-null Kotlin types.
     */
    data class Config(
        @JsonProperty("api_key") @get:JsonProperty("api_key") val apiKey: String,
        @JsonProperty("notice_id") @get:JsonProperty("notice_id") val noticeId: String?,
        @JsonProperty("purpose_ids") @get:JsonProperty("purpose_ids") val purposeIds: PurposeIds,
        @JsonProperty("vendor_ids_by_feature") @get:JsonProperty("vendor_ids_by_feature") val vendorIdsByFeature: Map<String, List<String>>
    ) {
        /**
         * Each of the three purpose ids may be null independently of the others.
         */
        data class PurposeIds(
            @JsonProperty("functional") @get:JsonProperty("functional") val functional: String?,
            @JsonProperty("analytical") @get:JsonProperty("analytical") val analytical: String?,
            @JsonProperty("marketing") @get:JsonProperty("marketing") val marketing: String?
        )
    }
}
