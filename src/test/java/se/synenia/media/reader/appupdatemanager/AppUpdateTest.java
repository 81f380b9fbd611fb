package se.synenia.media.reader.appupdatemanager;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RuntimeEnvironment;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.utils.Preferences;

/**
 * The update migration at the app's start: an install that an earlier version left (started
 * before, no migration recorded) has its cached configuration marked stale once; the next start
 * and a new install leave it alone.
 */
@RunWith(ContentServerRunner.class)
public class AppUpdateTest {

    @Test
    public void anUpdatedInstallMigratesOnceAtStart() throws ReflectiveOperationException {
        // The manager is one per process: under the test runner it may keep an earlier test's
        // context, so its cache is read through it.
        Field preferences = AppConfigurationManager.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // getInstance() may return the manager made for an earlier test, so its own preferences
        // are read to see the store it writes.
        SharedPreferences cache = (SharedPreferences) preferences.get(AppConfigurationManager.getInstance());
        // This start was a new install: nothing to migrate.
        cache.edit().putLong(AppConfigurationManager.KEY_APP_CONFIG_UPDATED_AT, 1234L).commit();
        // A new install records the current migration version, so there is nothing to redo later.
        assertEquals(SyneniaUpdateManager.APP_MIGRATION_VERSION, Preferences.getAppMigrationVersion());

        // The data an earlier version of the app left, then the app starts after the update.
        Preferences.setAppStartedBefore(true);
        Preferences.setAppMigrationVersion(0);
        restartApp();
        // The migration sets the timestamp to 0, which marks the cache stale. The default of -1
        // tells a removed key apart from a reset one.
        assertEquals(0L, cache.getLong(AppConfigurationManager.KEY_APP_CONFIG_UPDATED_AT, -1L));
        assertEquals(SyneniaUpdateManager.APP_MIGRATION_VERSION, Preferences.getAppMigrationVersion());

        cache.edit().putLong(AppConfigurationManager.KEY_APP_CONFIG_UPDATED_AT, 1234L).commit();
        restartApp();
        // The recorded version is now current, so this start keeps 1234.
        assertEquals(1234L, cache.getLong(AppConfigurationManager.KEY_APP_CONFIG_UPDATED_AT, -1L));
    }

    /** The application's start again, as a new process of the app would run it. */
    private static void restartApp() {
        // Koin is stopped first because onCreate starts it again, and starting Koin while it runs
        // throws.
        GlobalContext.INSTANCE.stopKoin();
        RuntimeEnvironment.getApplication().onCreate();
    }
}
