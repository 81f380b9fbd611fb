package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import unnamed.mh2;
import unnamed.nh2;
import unnamed.oj2;

/**
 * Stateless factory; each build returns a new loader, and teardown has nothing to release.
 */
class MediaLoaderFactory implements nh2<IssueMediaThumbnail, InputStream> {
    public MediaLoaderFactory() {
    }

    @Override
    public mh2<IssueMediaThumbnail, InputStream> build(oj2 multiFactory) {
        return new MediaLoader();
    }

    public void teardown() {
    }
}
