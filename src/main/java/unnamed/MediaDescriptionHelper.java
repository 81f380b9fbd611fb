package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

/**
 * Helper class to access the media URI of a MediaDescription.
 */
abstract public class MediaDescriptionHelper {

    /**
     * Reads and writes the media URI of a description; the setter goes through ApiHelper instead
     * of calling the builder.
     */
    public static Uri getMediaUri(MediaDescription description) {
        return description.getMediaUri();
    }

    public static void setMediaUri(MediaDescription.Builder builder, Uri mediaUri) {
        ApiHelper.setMediaUri(builder, mediaUri);
    }
}
