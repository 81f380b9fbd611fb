/*
 * Supplies Glide with authenticated requests for media thumbnails. getHeaders builds the header
 * set from client credentials, the stored token and the device id, and the thumbnail methods pair
 * a URL from MediaThumbnailUtil with those headers, using a default minimum size of 300.
 */
package se.synenia.media.reader.net;

import android.util.Base64;

import java.net.URL;

import se.synenia.domain.model.Media;
import se.synenia.media.reader.ApplicationVariantConfiguration;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.utils.MediaThumbnailUtil;
import se.synenia.media.reader.utils.Preferences;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;

public class GlideUtils {

    public static Headers getHeaders() {

        String authorization = ApplicationVariantConfiguration.clientId + "|" + ApplicationVariantConfiguration.clientSecret;

        LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
        // The client id and secret are joined with "|" and Base64-encoded with NO_WRAP, which
        // keeps the value free of the line breaks that the default flags add and a header cannot
        // carry.
        headersBuilder.addHeader("X-Synenia-Content-Client-Authorize", Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP));
        // The token is read each time headers are built, so every new URL carries the current
        // stored token.
        headersBuilder.addHeader("Authorization", "Bearer " + Preferences.getPrenlyToken());
        headersBuilder.addHeader("X-Synenia-Content-Device-Id", SyneniaReaderApplication.getDeviceUuidString());
        headersBuilder.addHeader("Accept-Encoding", "gzip, deflate");

        return headersBuilder.build();
    }

    public static GlideUrl getMediaThumbnailGlideUrl(int titleId, Media media) {
        return getMediaThumbnailGlideUrl(titleId, media, 300);
    }

    public static GlideUrl getMediaThumbnailGlideUrl(int titleId, Media media, int minSize) {
        URL thumbnailUrl = MediaThumbnailUtil.INSTANCE.getMediaThumbnailUrl(titleId, media, minSize);
        // A null URL is passed through as a null GlideUrl, so callers must handle null.
        if (thumbnailUrl == null) {
            return null;
        } else {
            return new GlideUrl(thumbnailUrl, getHeaders());
        }
    }
}
