/*
 * Glide ModelLoader for IssueMediaThumbnail models. It accepts every such model and pairs it with
 * a MediaDataFetcher that produces the InputStream.
 */
package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;

class MediaLoader implements ModelLoader<IssueMediaThumbnail, InputStream> {
    public MediaLoader() {
    }

    @Override
    public boolean handles(IssueMediaThumbnail issueMediaThumbnail) {
        return true;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(IssueMediaThumbnail issueMediaThumbnail, int width, int height,
                                          Options options) {
        // The requested width and height are ignored, because the fetcher always asks for its own
        // fixed width. The cache key is the model itself, compared through IssueMediaThumbnail's
        // equals and hashCode.
        return new ModelLoader.LoadData<>(new ObjectKey(issueMediaThumbnail),
            new MediaDataFetcher(issueMediaThumbnail));
    }
}
