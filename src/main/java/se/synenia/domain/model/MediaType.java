package se.synenia.domain.model;

/**
 * Media types the app asks the media host for; toString gives the MIME type.
 */
public enum MediaType {
    PDF("application/pdf"),
    JPEG("image/jpeg"),
    PNG("image/png"),
    WEBP("image/webp");

    private final String mimeType;

    MediaType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        // String concatenation gives the MIME type, such as image/png, not PNG; use name() for the
        // constant name.
        return mimeType;
    }
}
