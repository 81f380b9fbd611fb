/*
 * JSON model of the large carousel part. When built from a params map it sets the size to "large"
 * after fromMap, overriding any size in the map.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartCarouselLarge extends StartPagePart {
    protected static final String COMPONENT_NAME = "carousel-large";

    @JsonProperty("params")
    public CarouselStartPageComponentParams params = null;

    public StartPagePartCarouselLarge() {}

    public StartPagePartCarouselLarge(Map<String, Object> publicParams) {
        params = CarouselStartPageComponentParams.fromMap(publicParams);
        params.setSize("large");
    }

    @Override
    public int getIssueLimit() {
        // Fixed at 10; unlike StartPagePartCarousel it ignores params.issueLimit.
        return 10;
    }

    @Override
    public List<Integer> getTitleIds() {
        // Missing titles give a fresh empty list; otherwise the params' own list is returned, so
        // changing it changes params.
        return params.titles != null ? params.titles : new ArrayList<>();
    }
}
