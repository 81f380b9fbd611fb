package se.synenia.media.reader.utils;

/**
 * A Runnable that may be run with an argument; run() reads it through hasArgs() and getArgs().
 */
public abstract class ParametrizedRunnable<T> implements Runnable {

    private T args = null;

    /**
     * Stores args for run(). A null argument counts as no argument.
     */
    public synchronized void run(T args) {
        // Cleared in finally, so hasArgs() is false again after run(T) returns or throws; calling
        // run() directly also sees no argument.
        this.args = args;
        try {
            run();
        } finally {
            this.args = null;
        }
    }

    public boolean hasArgs() {
        return args != null;
    }

    public T getArgs() {
        return args;
    }
}
