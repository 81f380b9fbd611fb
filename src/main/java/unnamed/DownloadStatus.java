package unnamed;

/**
 * Whether voice data is being downloaded for the TTS engine.
 */
public enum DownloadStatus {
    NOT_DOWNLOADING,
    DOWNLOADING
}
