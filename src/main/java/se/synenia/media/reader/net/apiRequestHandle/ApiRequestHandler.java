package se.synenia.media.reader.net.apiRequestHandle;

import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.Task;

/**
 * Runs API requests and jobs in the background, so callers on the main thread never wait for the
 * network. A Task is run as such, so it is stopped when its handler is cancelled.
 */
public class ApiRequestHandler {

    public static void postRequest(Runnable request) {
        // Passed on as a Task so that the runner can stop it when it is cancelled; a plain
        // Runnable has no stop().
        if (request instanceof Task) {
            Dispatch.async.bg((Task) request);
        } else {
            Dispatch.async.bg(request);
        }
    }
}
