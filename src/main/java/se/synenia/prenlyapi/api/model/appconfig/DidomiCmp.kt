/*
 * Maps a Didomi consent config from snake_case JSON. The purpose features and the version hash
 * pass up to CmpTO, while Config holds the key and the notice, purpose and vendor ids.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class DidomiCmp @JsonCreator constructor(
    @JsonProperty("features_by_purpose") featureByPurpose: FeatureByPurposeTO,
    @JsonProperty("version_hash") versionHash: String,
    @param:JsonProperty("config") val config: Config,
) : CmpTO(featureByPurpose, versionHash) {

    /**
     * Vendor ids are grouped by feature name, and noticeId may be null.
     */
    data class Config(
        @param:JsonProperty("api_key") val apiKey: String,
        @param:JsonProperty("notice_id") val noticeId: String?,
        @param:JsonProperty("purpose_ids") val purposeIds: PurposeIds,
        @param:JsonProperty("vendor_ids_by_feature") val vendorIdsByFeature: Map<String, List<String>>
    ) {

        /**
         * Each purpose id is nullable, so any purpose may lack one.
         */
        data class PurposeIds(
            @param:JsonProperty("functional") val functional: String?,
            @param:JsonProperty("analytical") val analytical: String?,
            @param:JsonProperty("marketing") val marketing: String?
        )
    }
}
