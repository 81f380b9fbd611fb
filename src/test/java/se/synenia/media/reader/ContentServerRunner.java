package se.synenia.media.reader;

import java.io.IOException;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import se.synenia.stubs.contentserver.ContentServer;

/**
 * Runs Robolectric tests against the stand-in content server: starts it once per JVM on a free
 * loopback port and points the app at it (reader.contentUrl) before the app reads its config.
 * A reader.contentUrl given on the command line is kept.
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
}
