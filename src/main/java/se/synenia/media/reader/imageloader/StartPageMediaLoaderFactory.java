/*
 * Glide calls this factory to get a new StartPageMediaLoader. The factory ignores multiFactory and
 * holds no state, so teardown has nothing to release.
 */
package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

class StartPageMediaLoaderFactory implements ModelLoaderFactory<StartPageMediaModel, InputStream> {
    public StartPageMediaLoaderFactory() {
    }

    @Override
    public ModelLoader<StartPageMediaModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new StartPageMediaLoader();
    }

    public void teardown() {
    }
}
