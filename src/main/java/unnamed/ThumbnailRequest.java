/*
 * Listener for a thumbnail fetch job. It forwards both outcomes to static methods on
 * ThumbnailFetchService, tagged with the media and issue given at construction.
 */
package unnamed;

import android.graphics.Bitmap;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.job.FetchThumbnailJob;
import se.synenia.media.reader.service.ThumbnailFetchService;

/**
 * What a thumbnail job reports back to the ThumbnailFetchService: the fetched bitmap, or that the
 * thumbnail file is available.
 */
public final class ThumbnailRequest implements FetchThumbnailJob.BitmapListener, FetchThumbnailJob.ThumbnailAvailableListener {
    private final IssueIdentifier issueIdentifier;
    private final Media media;

    public ThumbnailRequest(IssueIdentifier issueIdentifier, Media media) {
        this.issueIdentifier = issueIdentifier;
        this.media = media;
    }

    @Override
    public void onThumbnailFetched(String thumbnailId, Bitmap bitmap) {
        // Forwards the thumbnail id reported by the job together with its bitmap.
        ThumbnailFetchService.notifyBitmapFetched(media, issueIdentifier, thumbnailId, bitmap);
    }

    @Override
    public void onThumbnailAvailable(String path) {
        // The path argument is not passed on; the service gets the media's own thumbnail id
        // instead of the id the job used.
        ThumbnailFetchService.notifyThumbnailFetched(media, issueIdentifier, media.getThumbnailId());
    }
}
