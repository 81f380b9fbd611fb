/*
 * Glide calls this factory to get a new MediaLoader for IssueMediaThumbnail models. It uses no
 * other loaders from multiFactory and holds no state, so teardown has nothing to release.
 */
package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

class MediaLoaderFactory implements ModelLoaderFactory<IssueMediaThumbnail, InputStream> {
    public MediaLoaderFactory() {
    }

    @Override
    public ModelLoader<IssueMediaThumbnail, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new MediaLoader();
    }

    public void teardown() {
    }
}
