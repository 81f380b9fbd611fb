/*
 * Carries the issue part of a search hit: its string id, its publication date as a Joda LocalDate,
 * and a default view name. It defines no equals or hashCode, so instances compare by identity.
 */
package se.synenia.media.reader.net.archive;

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

    public SearchIssueTO(String id, LocalDate publicationDate, String defaultView) {
        this.id = id;
        this.publicationDate = publicationDate;
        this.defaultView = defaultView;
    }

    public SearchIssueTO() {
    }

    public String getDefaultView() {
        return defaultView;
    }

    /**
     * Used together with the title id in ArchiveSearchEntryTO.getIssueIdentifier.
     */
    public String getId() {
        return id;
    }

    public LocalDate getPublicationDate() {
        return publicationDate;
    }
}
