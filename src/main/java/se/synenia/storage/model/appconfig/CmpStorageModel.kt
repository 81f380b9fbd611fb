/*
 * Holds the consent-management setup as variants that Jackson selects from the JSON "type" field.
 * Every variant carries the purpose-to-feature lists and a version hash, and the type getter
 * writes the id back out.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Absent or unlisted types become NoCmp, which reports "none". That id is not registered, so
 * "none" input also reaches NoCmp through this fallback.
 */
@JsonTypeInfo(defaultImpl = NoCmp::class, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", use = JsonTypeInfo.Id.NAME)
@JsonSubTypes(
    JsonSubTypes.Type(name = "prenly-cmp", value = PrenlyCmp::class),
    JsonSubTypes.Type(name = "didomi", value = DidomiCmp::class),
    JsonSubTypes.Type(name = "usercentrics", value = UsercentricsCmp::class)
)
sealed class CmpStorageModel(
    @get:JsonProperty("type") val type: String?,
    @get:JsonProperty("features_by_purpose") val featureByPurpose: FeatureByPurpose,
    @get:JsonProperty("version_hash") val versionHash: String
) {
    enum class CmpType(val id: String) {
        PRENLY_CMP("prenly-cmp"),
        DIDOMI_CMP("didomi"),
        USERCENTRICS_CMP("usercentrics"),
        NO_CMP("none")
    }
}
