/*
 * Bundles a tile bitmap with the page id and render area it was drawn for; RenderCache reads the
 * id and area to build its key. Equality and hashing use only the page id and area and ignore the
 * bitmap, so two objects for the same region compare equal.
 */
package se.synenia.media.reader.replica.renderer.cache;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Objects;

public class TileCacheObject {
    public TileCacheObject(Bitmap bitmap, String pageId, RectF renderArea) {
        this.bitmap = bitmap;
        this.pageId = pageId;
        this.renderArea = renderArea;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPageId() {
        return pageId;
    }

    public RectF getRenderArea() {
        return renderArea;
    }

    private Bitmap bitmap;
    private String pageId;
    private RectF renderArea;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TileCacheObject that = (TileCacheObject) o;
        // pageId must be non-null here, while renderArea may be null on either side.
        return pageId.equals(that.pageId) &&
                Objects.equals(renderArea, that.renderArea);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageId, renderArea);
    }
}
