package unnamed;

/**
 * Whether text-to-speech voice data is being downloaded.
 */
public enum DownloadStatus {
    NOT_DOWNLOADING,
    /**
     * Only two states are kept; there is no failed or finished state.
     */
    DOWNLOADING
}
