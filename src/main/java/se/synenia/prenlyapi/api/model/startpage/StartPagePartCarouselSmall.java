/*
 * JSON model of the small carousel part. When built from a params map it sets the size to "small"
 * after fromMap, so the map cannot choose another size.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPagePartCarouselSmall extends StartPagePart {
    protected static final String COMPONENT_NAME = "carousel-small";

    @JsonProperty("params")
    public CarouselStartPageComponentParams params = null;

    public StartPagePartCarouselSmall() {}

    public StartPagePartCarouselSmall(Map<String, Object> publicParams) {
        params = CarouselStartPageComponentParams.fromMap(publicParams);
        params.setSize("small");
    }

    @Override
    public int getIssueLimit() {
        // Fixed at 10; params.issueLimit is not read here.
        return 10;
    }

    @Override
    public List<Integer> getTitleIds() {
        // An absent titles list yields a fresh empty list; otherwise params.titles itself is
        // handed out.
        return params.titles != null ? params.titles : new ArrayList<>();
    }
}
