/*
 * CMP variant with no provider config; it reads only the purpose features and the version hash and
 * forwards both to CmpTO.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class NoCmp @JsonCreator constructor(
    @JsonProperty("features_by_purpose") featureByPurpose: FeatureByPurposeTO,
    @JsonProperty("version_hash") versionHash: String
) : CmpTO(featureByPurpose, versionHash)
