/*
 * Describes the article part of a search hit: its id, version, page and spread position, and
 * author names. The class declares no constructor, so its fields are filled only by Jackson.
 * Equals and hashCode cover all five fields, so two articles match only when every value agrees.
 */
package se.synenia.media.reader.net.archive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchArticleTO {

    @JsonProperty("article_version_id")
    private int articleVersionId;
    @JsonProperty("authors")
    private List<String> authors;
    @JsonProperty("id")
    private int id;
    @JsonProperty("page_no")
    private int pageNo;
    @JsonProperty("spread_no")
    private int spreadNo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchArticleTO that = (SearchArticleTO) o;
        return !(id != that.id || articleVersionId != that.articleVersionId || spreadNo != that.spreadNo
                 || pageNo != that.pageNo || !Objects.equals(authors, that.authors));
    }

    public int getArticleVersionId() {
        return articleVersionId;
    }

    /**
     * Returns a copy of the authors list
     */
    public List<String> getAuthors() {
        // A missing authors key leaves the field null, and callers then get a fresh empty list
        // instead of null. Edits to the returned list never reach this object.
        return authors == null ? new ArrayList<>() : new ArrayList<>(authors);
    }

    public int getId() {
        return id;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getSpreadNo() {
        return spreadNo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, articleVersionId, spreadNo, pageNo, authors);
    }

}
