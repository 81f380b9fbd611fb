/*
 * Holds one issue from a search result: its id as a string, its publication date as a Joda
 * LocalDate and its default view name. Other JSON keys are ignored.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.LocalDate;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchIssueTO {
    @JsonProperty("id")
    private String id;

    @JsonProperty("publication_date")
    private LocalDate publicationDate;

    @JsonProperty("default_view")
    private String defaultView;

    public String getDefaultView() {
        return defaultView;
    }

    public String getId() {
        return id;
    }

    public LocalDate getPublicationDate() {
        return publicationDate;
    }
}
