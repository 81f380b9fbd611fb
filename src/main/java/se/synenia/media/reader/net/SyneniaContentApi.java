package se.synenia.media.reader.net;

/**
 * Holds the media host of the current app config; media URLs are built on it when it is set.
 */
public class SyneniaContentApi {

    /**
     * Volatile, so a host set on one thread is seen by readers on other threads; it is null until
     * set.
     */
    private static volatile String sMediaHost = null;

    public static String getMediaHost() {
        return sMediaHost;
    }

    public static void setMediaHost(String mediaHost) {
        sMediaHost = mediaHost;
    }
}
