/*
 * Buffered output that stages every write in an in-memory DataBuffer and passes bytes to the
 * underlying sink in complete segments, keeping any partial tail until more data arrives or flush
 * or close is called. Every write method and flush throws IllegalStateException once closed. flush
 * sends everything buffered and then flushes the sink; close sends the rest, closes the sink and
 * marks the output closed.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class RealBufferedOutput implements BufferedOutput {
    public final DataBuffer buffer;
    /**
     * Set only by close and never reset, so the instance cannot be reopened.
     */
    public boolean closed;
    public final OutputSink sink;

    public RealBufferedOutput(OutputSink sink) {
        this.sink = sink;
        this.buffer = new DataBuffer();
    }

    @Override
    public BufferedOutput write(byte[] source) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        this.buffer.appendBytes(0, source, source.length);
        return emitCompleteSegments();
    }

    @Override
    public BufferedOutput write(int offset, byte[] source, int byteCount) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        this.buffer.appendBytes(offset, source, byteCount);
        return emitCompleteSegments();
    }

    @Override
    public BufferedOutput writeUtf8(String string) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        this.buffer.appendUtf8(string);
        return emitCompleteSegments();
    }

    @Override
    public BufferedOutput writeDecimalLong(long value) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        this.buffer.appendDecimalLong(value);
        return emitCompleteSegments();
    }

    // Hands every fully written segment of the buffer on to the sink.
    public final BufferedOutput emitCompleteSegments() {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        long q = this.buffer.completeSegmentByteCount();
        if (q > 0) {
            this.sink.write(this.buffer, q);
        }
        return this;
    }

    @Override
    public DataBuffer buffer() {
        return this.buffer;
    }

    /**
     * A second call returns at once without touching the sink.
     */
    @Override
    public void close() {
        OutputSink sink = this.sink;
        if (this.closed) {
            return;
        }
        Throwable error = null;
        try {
            DataBuffer buffer = this.buffer;
            long size = buffer.size;
            if (size > 0) {
                sink.write(buffer, size);
            }
        } catch (Throwable e) {
            error = e;
        }
        // The sink is closed even when writing the remaining bytes failed, and only the first
        // failure is kept.
        try {
            sink.close();
        } catch (Throwable e) {
            if (error == null) {
                error = e;
            }
        }
        // Marked closed before rethrowing, so a later call does not retry a failed close.
        this.closed = true;
        if (error != null) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public IoTimeout timeout() {
        return this.sink.timeout();
    }

    @Override
    public void flush() {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        DataBuffer buffer = this.buffer;
        long size = buffer.size;
        OutputSink sink = this.sink;
        if (size > 0) {
            sink.write(buffer, size);
        }
        // Unlike the write methods, this pushes the partial tail too, so the sink receives every
        // buffered byte before its own flush.
        sink.flush();
    }

    @Override
    public void write(DataBuffer source, long byteCount) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        this.buffer.write(source, byteCount);
        emitCompleteSegments();
    }

    @Override
    public boolean isOpen() {
        return !this.closed;
    }

    @Override
    public BufferedOutput writeByteString(ByteSequence byteString) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        this.buffer.appendByteString(byteString);
        return emitCompleteSegments();
    }

    @Override
    public BufferedOutput writeHexadecimalLong(long value) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        this.buffer.appendHexadecimalLong(value);
        return emitCompleteSegments();
    }

    @Override
    public BufferedOutput writeByte(int value) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        this.buffer.appendByte(value);
        return emitCompleteSegments();
    }

    @Override
    public BufferedOutput writeShort(int value) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        this.buffer.appendShort(value);
        return emitCompleteSegments();
    }

    @Override
    public String toString() {
        return "buffer(" + this.sink + ')';
    }

    @Override
    public int write(ByteBuffer byteBuffer) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        // Returns the number of bytes the staging buffer took from byteBuffer, not the number sent
        // to the sink.
        int write = this.buffer.write(byteBuffer);
        emitCompleteSegments();
        return write;
    }

    @Override
    public BufferedOutput writeInt(int value) {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
        this.buffer.appendInt(value);
        return emitCompleteSegments();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
