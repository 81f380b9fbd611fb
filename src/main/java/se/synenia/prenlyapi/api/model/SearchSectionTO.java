/*
 * A search section with id and name; Jackson writes straight into the public fields, without
 * setters.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchSectionTO {
    @JsonProperty("id")
    public int id;

    @JsonProperty("name")
    public String name;
}
