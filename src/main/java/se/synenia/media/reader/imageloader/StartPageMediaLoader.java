package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import unnamed.lh2;
import unnamed.mh2;
import unnamed.mq2;
import unnamed.yv2;

/**
 * Loader that takes every StartPageMediaModel; width, height and options are not used.
 */
class StartPageMediaLoader implements mh2<StartPageMediaModel, InputStream> {
    public StartPageMediaLoader() {
    }

    @Override
    public boolean handles(StartPageMediaModel startPageMedia) {
        return true;
    }

    @Override
    public lh2<InputStream> buildLoadData(StartPageMediaModel startPageMedia, int width, int height,
                                          yv2 options) {
        // The model is the cache key, so its equality decides when cached output is reused.
        return new lh2<>(new mq2(startPageMedia),
            new StartPageMediaDataFetcher(startPageMedia));
    }
}
