package se.synenia.domain.model;

/**
 * A reader page and its position in the pager.
 */
public class PageInfo {
    private final Page page;
    private final int position;

    /**
     * Stores both values as given; neither is checked, so page may be null.
     */
    public PageInfo(Page page, int position) {
        this.page = page;
        this.position = position;
    }

    public Page getPage() {
        return page;
    }

    public int getPosition() {
        return position;
    }
}
