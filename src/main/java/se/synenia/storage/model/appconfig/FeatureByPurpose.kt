/*
 * Groups string lists under the four consent purposes, from necessary to marketing. Each list is
 * non-null, and the same JSON keys are used for reading and writing.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class FeatureByPurpose(
        @JsonProperty("necessary") @get:JsonProperty("necessary") val necessary: List<String>,
        @JsonProperty("functional") @get:JsonProperty("functional") val functional: List<String>,
        @JsonProperty("analytical") @get:JsonProperty("analytical") val analytical: List<String>,
        @JsonProperty("marketing") @get:JsonProperty("marketing") val marketing: List<String>
)
