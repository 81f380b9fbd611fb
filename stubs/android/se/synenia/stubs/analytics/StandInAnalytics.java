// Stand-in for the analytics collection service behind the app's reporter (unnamed/AnalyticsReporter):
// no analytics service can be had here, so the reporter hands each event it sends to this recorder,
// which keeps the event names and parameters in the order they came, for tests to read.
package se.synenia.stubs.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class StandInAnalytics {

    private static final List<String> names = new ArrayList<>();
    private static final List<Bundle> parameters = new ArrayList<>();

    private StandInAnalytics() {
    }

    public static synchronized void logEvent(String name, Bundle eventParameters) {
        names.add(name);
        parameters.add(new Bundle(eventParameters));
    }

    /** The parameters of each event of this name that was sent, oldest first. */
    public static synchronized List<Bundle> sent(String name) {
        List<Bundle> sent = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) {
                sent.add(parameters.get(i));
            }
        }
        return sent;
    }
}
