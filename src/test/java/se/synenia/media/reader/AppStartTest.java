/*
 * Robolectric test that the manifest's application class is created, registers itself as the
 * static context and starts Koin. Stopping Koin after each test lets the next application start it
 * again.
 */
package se.synenia.media.reader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.synenia.media.reader.activity.SyneniaReaderApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void applicationFromManifestStartsKoin() {
        SyneniaReaderApplication app = (SyneniaReaderApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SyneniaReaderApplication.getContext());
        assertNotNull(GlobalContext.INSTANCE.getOrNull());
    }
}
