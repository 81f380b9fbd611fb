package unnamed;

/**
 * One page of archive search results: the total number of hits and the items of this page.
 */
public final class SearchPage {
    public final Object total;
    public final Object totalCount;
    public final Object items;

    public SearchPage(Object total, Object items) {
        this.total = total;
        // totalCount always holds the same object as total.
        this.totalCount = total;
        this.items = items;
    }
}
