package se.synenia.media.reader.activity;

import se.synenia.domain.model.AppConfig;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;

/**
 * Data an activity keeps across its recreation (held by ActivityLifecycleIndependentDataCache).
 * Until a fresh app config is set, the locally stored one is read.
 */
public class PersistentData {

    private AppConfig appConfig = null;

    /**
     * Reads the offline config only while none is held; synchronized so a fetch and a concurrent
     * set cannot interleave. A null result is not kept, so the next call fetches again.
     */
    public synchronized AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = AppConfigurationManager.getInstance().fetchOffline();
        }
        return appConfig;
    }

    public synchronized void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * May trigger the offline fetch through getAppConfig.
     */
    public boolean hasAppConfig() {
        return getAppConfig() != null;
    }
}
