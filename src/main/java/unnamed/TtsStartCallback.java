package unnamed;

import timber.log.Timber;

/**
 * Told the init status of the TTS engine when the service starts.
 */
public final class TtsStartCallback {

    /**
     * status is the engine's init status code; here it is only logged.
     */
    public void onStart(int status) {
        Timber.d("");
    }
}
