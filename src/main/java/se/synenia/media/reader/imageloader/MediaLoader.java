package se.synenia.media.reader.imageloader;

import java.io.InputStream;

import unnamed.lh2;
import unnamed.mh2;
import unnamed.mq2;
import unnamed.yv2;

/**
 * Loader that takes every IssueMediaThumbnail and ignores the size and options it is given.
 */
class MediaLoader implements mh2<IssueMediaThumbnail, InputStream> {
    public MediaLoader() {
    }

    @Override
    public boolean handles(IssueMediaThumbnail issueMediaThumbnail) {
        return true;
    }

    @Override
    public lh2<InputStream> buildLoadData(IssueMediaThumbnail issueMediaThumbnail, int width, int height,
                                          yv2 options) {
        // The thumbnail object itself is the cache key, so the fetcher output is reused for equal
        // thumbnails.
        return new lh2<>(new mq2(issueMediaThumbnail),
            new MediaDataFetcher(issueMediaThumbnail));
    }
}
