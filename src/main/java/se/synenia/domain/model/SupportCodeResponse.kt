/*
 * Answer to a support-code request; code is null when the key is absent, and other keys are
 * ignored.
 */
package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class SupportCodeResponse(@JsonProperty("code") val code: String? = null)
