/*
 * Holds app settings from JSON, ignoring unknown keys on read and omitting a null or empty
 * accountDeleteUrl on write.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class Settings(
    @JsonProperty("account_delete_url") var accountDeleteUrl: String?,
)
