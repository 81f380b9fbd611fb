/*
 * Start page part for the "empty" component. Jackson binds it, and its title list comes from
 * optional carousel params.
 */
package se.synenia.storage.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartEmpty extends StartPagePart {
    protected static final String COMPONENT_NAME = "empty";
    @JsonProperty("params")
    public CarouselStartPageComponentParams params = null;

    public StartPagePartEmpty() {
    }

    /**
     * The map is never read, so params stays null and getTitleIds yields an empty list.
     */
    public StartPagePartEmpty(Map<String, Object> map) {
    }

    /**
     * Returns a new empty list if either params or its titles is null. Otherwise it hands back the
     * params' own titles list.
     */
    @Override public List<Integer> getTitleIds() {
        if (this.params != null && this.params.titles != null) {
            return this.params.titles;
        } else {
            return new ArrayList<Integer>();
        }
    }

}
