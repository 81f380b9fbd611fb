/*
 * Wraps a stream and keeps a running total of the bytes consumed: each successful read adds its
 * size and each skip adds the count it returns. mark records the total next to the wrapped
 * stream's mark, and reset restores both, so bytes that are read again are not counted twice.
 */
package se.synenia.media.reader.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read (or skipped) from the wrapped stream.
 */
public class CountingInputStream extends FilterInputStream {

    private long count = 0;
    /**
     * A value of -1 means no mark has been set, and reset refuses to run while it holds.
     */
    private long mark = -1;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    public int getCount() {
        // Clamped, so a stream past 2 GiB reports Integer.MAX_VALUE instead of a wrapped negative
        // number.
        return (int) Math.min(count, Integer.MAX_VALUE);
    }

    @Override
    public int read() throws IOException {
        int result = in.read();
        if (result != -1) {
            count++;
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = in.read(b, off, len);
        if (result != -1) {
            count += result;
        }
        return result;
    }

    @Override
    public long skip(long n) throws IOException {
        long result = in.skip(n);
        count += result;
        return result;
    }

    @Override
    public synchronized void mark(int readlimit) {
        in.mark(readlimit);
        mark = count;
    }

    @Override
    public synchronized void reset() throws IOException {
        if (!in.markSupported()) {
            throw new IOException("Mark not supported");
        }
        if (mark == -1) {
            throw new IOException("Mark not set");
        }
        in.reset();
        count = mark;
    }
}
