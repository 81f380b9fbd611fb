/*
 * Start-page part for a carousel. Jackson fills it from JSON, or the map constructor builds its
 * parameters through CarouselStartPageComponentParams.fromMap.
 */
package se.synenia.domain.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
public class StartPagePartCarousel extends StartPagePart {
    protected static final String COMPONENT_NAME = "carousel";

    @JsonProperty("params")
    public CarouselStartPageComponentParams params = null;

    @JsonProperty("id")
    public int id = -1;

    public StartPagePartCarousel() {
    }

    public StartPagePartCarousel(Map<String, Object> params) {
        this.params = CarouselStartPageComponentParams.fromMap(params);
    }

    @Override
    public int getIssueLimit() {
        // A stored limit of 0 counts as unset and gives 10, so issueLimit 0 returns 10 while 4
        // returns 4. Params must be set before this is called.
        return params.issueLimit == 0 ? 10 : params.issueLimit;
    }
}
