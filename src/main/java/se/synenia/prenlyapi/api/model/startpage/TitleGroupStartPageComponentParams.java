/*
 * Parameters of a title group part read from JSON: inner and outer spacing that default to 0,
 * group type names, and a primary and a secondary ComponentHolder that stay null when absent.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleGroupStartPageComponentParams {
    @JsonProperty("internal_spacing")
    public int internalSpacing = 0;
    @JsonProperty("external_spacing")
    public int externalSpacing = 0;
    /**
     * Starts as an empty list, so a JSON object without group_types leaves it empty rather than
     * null.
     */
    @JsonProperty("group_types")
    public List<String> _groupTypes = new ArrayList<>();
    @JsonProperty("primary_component")
    public ComponentHolder primaryComponent = null;
    @JsonProperty("secondary_component")
    public ComponentHolder secondaryComponent = null;
}
