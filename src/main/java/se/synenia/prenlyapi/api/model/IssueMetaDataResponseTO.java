/*
 * Wraps the "meta" object of a response; the getter returns null when the key is absent.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueMetaDataResponseTO {
    @JsonProperty("meta")
    private IssueMetaDataTO meta;

    public IssueMetaDataTO getMeta() {
        return meta;
    }
}
