/*
 * Fills a template in which bracketed keys such as [title] are replaced by text from registered
 * fetchers. explode splits the template into alternating literal and key parts, and a Context
 * walks them, appending each literal and waiting for each fetcher's callback before it goes on, so
 * a fetcher may answer at once or later. The finished string goes to the OnDoneListener.
 */
package se.synenia.media.reader.widget.startpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomStringBuilder {

    private final Map<String, Fetcher> fetchers = new HashMap<>();

    public CustomStringBuilder() {
    }

    /**
     * Even indices hold literal text and odd indices hold keys: "A [x] B" gives ["A ", "x", " B"].
     * An unclosed '[' makes the rest of the string a key, and empty input gives no parts, so
     * onDone receives "".
     */
    private String[] explode(String input) {
        int pos = 0;
        int newPos;
        List<String> list = new ArrayList<>();
        while (pos < input.length()) {
            newPos = input.indexOf('[', pos);
            if (newPos == -1) {
                list.add(input.substring(pos));
                break;
            }

            list.add(input.substring(pos, newPos));
            pos = newPos + 1;
            newPos = input.indexOf(']', pos);
            if (newPos != -1) {
                list.add(input.substring(pos, newPos));
                pos = newPos + 1;
            } else {
                list.add(input.substring(pos));
                break;
            }
        }

        return list.toArray(new String[0]);
    }

    public CustomStringBuilder addFetcher(String key, Fetcher fetcher) {
        fetchers.put(key, fetcher);
        return this;
    }

    public void make(String input, Boolean appendNewLineOnEachPart, OnDoneListener onDoneListener) {
        Context ctx = new Context(explode(input), appendNewLineOnEachPart, fetchers, onDoneListener);
        ctx.next();
    }

    public interface FetchCallback {
        void onFetched(String string);
    }

    public interface OnDoneListener {
        void onDone(String string);
    }

    public interface Fetcher {
        void fetch(FetchCallback callback);
    }

    public static class Context {

        final Map<String, Fetcher> fetchers;
        final StringBuilder output = new StringBuilder();
        int currentPart = 0;
        String[] inputParts;
        boolean newRow;
        OnDoneListener onDoneListener;

        public Context(String[] inputParts, Boolean newRow, Map<String, Fetcher> fetchers, OnDoneListener onDoneListener) {
            this.inputParts = inputParts;
            this.newRow = newRow;
            this.fetchers = fetchers;
            this.onDoneListener = onDoneListener;
        }

        private void appendPartAndContinue(String string) {
            output.append(string);
            // A line break follows a fetched part only when more parts remain; literals never get
            // one.
            if (newRow && currentPart != inputParts.length) {
                output.append("\n");
            }
            next();
        }

        private void next() {
            if (currentPart < inputParts.length) {
                output.append(inputParts[currentPart++]);
            }

            if (currentPart < inputParts.length) {
                // A key with no registered fetcher is dropped, brackets included, and the walk
                // continues.
                Fetcher fetcher = fetchers.get(inputParts[currentPart++]);
                if (fetcher != null) {
                    // A fetcher that calls back at once adds a level of recursion for each key.
                    fetcher.fetch(this::appendPartAndContinue);
                } else {
                    next();
                }
                return;
            }

            // onDone is called once, by the call that finds the last part already used. A fetcher
            // that never calls back means onDone is never called.
            if (currentPart >= inputParts.length) {
                onDoneListener.onDone(output.toString());
            }
        }
    }
}
