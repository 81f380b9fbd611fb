/*
 * Glide ModelLoader for StartPageMediaModel. handles accepts every such model, and each load gets
 * its own StartPageMediaDataFetcher.
 */
package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;

class StartPageMediaLoader implements ModelLoader<StartPageMediaModel, InputStream> {
    public StartPageMediaLoader() {
    }

    @Override
    public boolean handles(StartPageMediaModel startPageMedia) {
        return true;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(StartPageMediaModel startPageMedia, int width, int height,
                                          Options options) {
        // The width and height that Glide passes in are ignored. The cache key wraps the model
        // itself, so StartPageMediaModel's equals and hashCode decide whether a cached image is
        // reused.
        return new ModelLoader.LoadData<>(new ObjectKey(startPageMedia),
            new StartPageMediaDataFetcher(startPageMedia));
    }
}
