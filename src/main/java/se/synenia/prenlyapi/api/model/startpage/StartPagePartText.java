/*
 * JSON model of a text start page part, holding only its TextStartPageComponentParams; unknown
 * fields are ignored.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartText extends StartPagePart {
    protected static final String COMPONENT_NAME = "text";
    @JsonProperty("params")
    public TextStartPageComponentParams params = null;

}
