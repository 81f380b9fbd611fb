/*
 * Theme config read by Jackson; both the definition and the last_modified string may be null.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class Theme(
        @param:JsonProperty("definition") val definition: Definition?,
        @param:JsonProperty("last_modified") val lastModified: String?
)
