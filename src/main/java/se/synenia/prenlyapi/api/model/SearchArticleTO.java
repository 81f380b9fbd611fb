/*
 * Holds the article part of a search hit from JSON: the article id, version id, author names, and
 * the spread and page where it sits. Jackson fills the private fields, and callers read them
 * through getters.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchArticleTO {

    @JsonProperty("id")
    private int id;

    @JsonProperty("article_version_id")
    private int articleVersionId;

    @JsonProperty("authors")
    private List<String> authors;

    @JsonProperty("spread_no")
    private int spreadNo;

    @JsonProperty("page_no")
    private int pageNo;

    // <editor-fold desc="Getters">

    public int getArticleVersionId() {
        return articleVersionId;
    }

    public List<String> getAuthors() {
        // Returns a new list on each call, and an empty one when authors is null, so callers can
        // change it freely.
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

    // </editor-fold>

    // <editor-fold desc="equals, hashCode">

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SearchArticleTO that = (SearchArticleTO) o;
        // Compares only the four int fields and ignores authors. Two hits for the same article
        // version, spread and page are therefore equal whatever their author lists hold.
        return !(id != that.id || articleVersionId != that.articleVersionId || spreadNo != that.spreadNo
                || pageNo != that.pageNo);
    }

    @Override
    public int hashCode() {
        // Hashes the same four ints that equals compares.
        return Objects.hash(id, articleVersionId, spreadNo, pageNo);
    }

    // </editor-fold>
}
