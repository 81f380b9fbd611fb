package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import unnamed.mh2;
import unnamed.nh2;
import unnamed.oj2;

/**
 * Stateless factory for start page media loaders; teardown has nothing to release.
 */
class StartPageMediaLoaderFactory implements nh2<StartPageMediaModel, InputStream> {
    public StartPageMediaLoaderFactory() {
    }

    @Override
    public mh2<StartPageMediaModel, InputStream> build(oj2 multiFactory) {
        return new StartPageMediaLoader();
    }

    public void teardown() {
    }
}
