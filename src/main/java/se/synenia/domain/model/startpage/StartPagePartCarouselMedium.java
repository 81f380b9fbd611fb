/*
 * Medium carousel part. Built from a map, its parameters are marked "medium". When read from JSON,
 * the params come as given and no size is set here. The issue limit is always 10.
 */
package se.synenia.domain.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartCarouselMedium extends StartPagePart {
    protected static final String COMPONENT_NAME = "carousel-extra-large";

    @JsonProperty("params")
    public CarouselStartPageComponentParams params = null;

    public StartPagePartCarouselMedium() {}

    public StartPagePartCarouselMedium(Map<String, Object> publicParams) {
        params = CarouselStartPageComponentParams.fromMap(publicParams);
        params.setSize("medium");
    }

    @Override
    public int getIssueLimit() {
        return 10;
    }

    @Override
    public List<Integer> getTitleIds() {
        // Callers get the stored list, not a copy, so changes to it reach params. With no titles,
        // a new empty list comes back.
        return params.titles != null ? params.titles : new ArrayList<>();
    }
}
