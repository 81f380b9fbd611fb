package se.synenia.media.reader.ttsmanager;

import android.os.Build;

/**
 * Feature checks for text-to-speech that depend only on the platform version the app runs on.
 */
public class TtsConfig {

    /**
     * The voice select page lists the engine's voices, which the platform offers from API 21.
     */
    public static boolean isVoiceSelectPageEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
