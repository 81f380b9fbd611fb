/*
 * Jackson reads the "titles" array of a response into the list and ignores other keys; a response
 * without "titles" keeps the empty list.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableTitlesListResponseTO {
    @JsonProperty("titles")
    private List<AvailableTitlesTO> titles = new ArrayList<>();

    public List<AvailableTitlesTO> getTitles() {
        return titles;
    }
}
