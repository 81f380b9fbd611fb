/*
 * Models one spread of an issue as read from the issue JSON: its id, number, part, page range, the
 * pages themselves and the numbers of the pages shown left and right. List getters fall back to a
 * new empty list when the JSON gave null, so callers can iterate without a check. Left and right
 * pages are found by matching each page's number against the stored numbers, while
 * getPageByPosition indexes straight into the page list, so the two lookups differ whenever page
 * numbers do not match list positions. Getter detection is switched off, so the public getters,
 * derived ones included, add no properties when written.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages shown side by side: the cover alone on the right, then left and right pages. Left and
 * right name page numbers among the spread's pages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class ReplicaSpread {
    @JsonProperty("id")
    private int id;

    @JsonProperty("spread_no")
    private int spreadNumber;

    @JsonProperty("part")
    private String part;

    @JsonProperty("part_id")
    private int partId;

    /**
     * Boxed so that a missing or null key stays null; getLeftPage then returns null instead of
     * looking for a page numbered 0.
     */
    @JsonProperty("left_page")
    private Integer leftPageNumber;

    @JsonProperty("right_page")
    private Integer rightPageNumber;

    @JsonProperty("first_page_number")
    private int firstPageNumber;

    @JsonProperty("last_page_number")
    private int lastPageNumber;

    @JsonProperty("pages")
    private List<ReplicaPage> pages = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getSpreadNumber() {
        return spreadNumber;
    }

    /**
     * The name of the issue part the spread belongs to.
     */
    public String getPart() {
        return part;
    }

    public int getPartId() {
        return partId;
    }

    public int getFirstPageNumber() {
        return firstPageNumber;
    }

    public int getLastPageNumber() {
        return lastPageNumber;
    }

    public List<ReplicaPage> getPages() {
        return pages == null ? new ArrayList<>() : pages;
    }

    @JsonIgnore
    public int getPageCount() {
        return getPages().size();
    }

    /**
     * Null outside the spread's pages.
     */
    public ReplicaPage getPageByPosition(int position) {
        List<ReplicaPage> list = getPages();
        // The position is a list index, not a page number: in a spread whose pages are numbered 4,
        // 5 and 6, position 1 gives page 5.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @JsonIgnore
    public ReplicaPage getLeftPage() {
        return getPageByNumber(leftPageNumber);
    }

    @JsonIgnore
    public ReplicaPage getRightPage() {
        return getPageByNumber(rightPageNumber);
    }

    @JsonIgnore
    public Media getRightPageImageMedia() {
        ReplicaPage right = getRightPage();
        return right == null ? null : right.getImageMedia();
    }

    public boolean containsPage(ReplicaPage page) {
        // ReplicaPage defines no equals, so this matches only the very same instance, not an equal
        // page from another parse.
        return getPages().contains(page);
    }

    private ReplicaPage getPageByNumber(Integer pageNumber) {
        if (pageNumber == null) {
            return null;
        }
        for (ReplicaPage page : getPages()) {
            // Unboxes pageNumber for the int comparison, which is only reached after null was
            // ruled out above.
            if (page.getPageNumber() == pageNumber) {
                return page;
            }
        }
        return null;
    }
}
