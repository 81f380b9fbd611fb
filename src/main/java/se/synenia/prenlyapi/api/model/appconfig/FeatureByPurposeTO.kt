/*
 * Lists feature names for each consent purpose. Both CMP variants pass it to CmpTO, and no list is
 * nullable.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class FeatureByPurposeTO(
    @param:JsonProperty("necessary") val necessary: List<String>,
    @param:JsonProperty("functional") val functional: List<String>,
    @param:JsonProperty("analytical") val analytical: List<String>,
    @param:JsonProperty("marketing") val marketing: List<String>
)
