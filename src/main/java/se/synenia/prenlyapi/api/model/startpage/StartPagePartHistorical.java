/*
 * JSON model of a historical start page part, built by Jackson or from a params map through
 * CarouselStartPageComponentParams.fromMap.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartHistorical extends StartPagePart {
    protected static final String COMPONENT_NAME = "historical";
    @JsonProperty("params")
    public CarouselStartPageComponentParams params = null;

    public StartPagePartHistorical() {
    }

    public StartPagePartHistorical(Map<String, Object> map) {
        params = CarouselStartPageComponentParams.fromMap(map);
    }

    @Override public List<Integer> getTitleIds() {
        // Null titles give a new empty list; otherwise the params' own list is returned, not a
        // copy.
        if (this.params.titles != null) {
            return this.params.titles;
        } else {
            return new ArrayList<Integer>();
        }
    }
}
