/*
 * Carries the archive settings: the earliest date the date picker offers, plus flags for search
 * and single title selection.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * The earliest date is read and written as a yyyy-MM-dd string and may be null.
 */
data class Archive(
    @JsonFormat(pattern = "yyyy-MM-dd", shape = JsonFormat.Shape.STRING)
    @JsonProperty("datepicker_earliest_date")
    val datepickerEarliestDate: Date?,

    @JsonProperty("search_enabled")
    val searchEnabled: Boolean,

    @JsonProperty("title_single_select")
    val titleSingleSelect: Boolean
)
