/*
 * Models the consent management section, where the JSON "type" value picks the CmpTO subclass;
 * every subclass carries a features-by-purpose mapping and a version hash.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * A missing or unlisted type falls back to NoCmp rather than failing.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include =  JsonTypeInfo.As.EXISTING_PROPERTY,
    property = "type",
    defaultImpl = NoCmp::class
)
@JsonSubTypes(
    JsonSubTypes.Type( value = PrenlyCmp::class, name = "prenly-cmp"),
    JsonSubTypes.Type( value = DidomiCmp::class, name = "didomi"),
    JsonSubTypes.Type( value = UsercentricsCmp::class, name = "usercentrics")
)
sealed class CmpTO(
    @JsonProperty("features_by_purpose")
    val featureByPurpose: FeatureByPurposeTO,

    @JsonProperty("version_hash")
    val versionHash: String
)
