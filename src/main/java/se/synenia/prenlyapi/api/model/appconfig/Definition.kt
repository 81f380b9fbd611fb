/*
 * Pairs a required topbar with an optional tabbar, read from JSON keys of the same names.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class Definition(
    @JsonProperty("topbar")
    val topbar: Topbar,

    @JsonProperty("tabbar")
    val tabbar: Tabbar?
)
