package se.synenia.media.reader;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import se.synenia.stubs.contentserver.ContentServer;

/**
 * Runs Robolectric tests against the stand-in content server: starts it once per JVM on a free
 * loopback port and points the app at it (reader.contentUrl) before the app reads its config.
 * A reader.contentUrl given on the command line is kept. Koin, which the app starts in each
 * test's Application, is stopped after each test.
 */
public class ContentServerRunner extends RobolectricTestRunner {

    private static ContentServer server;

    public ContentServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    static synchronized void startServer() {
        if (server != null || System.getProperty("reader.contentUrl") != null) {
            return;
        }
        try {
            server = ContentServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("reader.contentUrl", server.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        try {
            Class<?> koin = bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass("org.koin.core.context.GlobalContext");
            koin.getMethod("stopKoin").invoke(koin.getField("INSTANCE").get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
