package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One printed page of an issue: its number, size, page image and the boxes of the articles and
 * links on it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplicaPage {
    @JsonProperty("page_number")
    private int pageNumber;

    @JsonProperty("width")
    private int width;

    @JsonProperty("height")
    private int height;

    @JsonProperty("image_media")
    private Media imageMedia;

    @JsonProperty("boxes")
    private List<ReplicaPageBoxTO> boxes = new ArrayList<>();

    public int getPageNumber() {
        return pageNumber;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Media getImageMedia() {
        return imageMedia;
    }

    public List<ReplicaPageBoxTO> getBoxes() {
        // A JSON null list reads as a fresh empty list, so adding to the result does not change
        // the page.
        return boxes == null ? new ArrayList<>() : boxes;
    }

    /**
     * The ids of the articles with a box on the page, each once.
     */
    @JsonIgnore
    public List<Integer> getArticleIds() {
        List<Integer> ids = new ArrayList<>();
        for (ReplicaPageBoxTO box : getBoxes()) {
            // Ids of zero or below stand for no article and are skipped. The contains check keeps
            // the first-seen order without repeats, at a cost that grows with the square of the
            // box count.
            if (box.articleId > 0 && !ids.contains(box.articleId)) {
                ids.add(box.articleId);
            }
        }
        return ids;
    }
}
