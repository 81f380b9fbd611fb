/*
 * Pairs the title id lists under previous_title_ids and current_title_ids. Both are var
 * properties, so they can be replaced after reading.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class TitleTransferListTO(
        @JsonProperty("previous_title_ids") var previousTitleIds: List<Int>,
        @JsonProperty("current_title_ids") var currentTitleIds: List<Int>
)
