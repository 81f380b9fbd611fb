/*
 * Start-page part for a dynamic title group: a numeric "id" plus its group parameters, both bound
 * from JSON. The id stays 0 when the key is absent.
 */
package se.synenia.domain.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartTitleGroup extends StartPagePart {
    protected static final String COMPONENT_NAME = "dynamic";
    @JsonProperty("id")
    public int id;
    @JsonProperty("params")
    public TitleGroupStartPageComponentParams params = null;

}
