/*
 * The fallback consent variant, built from the purpose lists and version hash alone, which always
 * reports the "none" type id.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class NoCmp @JsonCreator constructor (
    @JsonProperty("features_by_purpose") featureByPurpose: FeatureByPurpose,
    @JsonProperty("version_hash") versionHash: String
) : CmpStorageModel(CmpType.NO_CMP.id, featureByPurpose, versionHash)
