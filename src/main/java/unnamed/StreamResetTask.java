/*
 * Runs as a named task that discards byteCount bytes from a buffer source. It then sends a CANCEL
 * reset for streamId and removes that stream from the connection's map. An IOException at any step
 * ends the work silently and skips the later steps. Every run returns -1.
 */
package unnamed;

import java.io.IOException;

public final class StreamResetTask extends NamedRunnable {
    public final int byteCount;
    public final Connection connection;
    public final int streamId;
    public final BufferSource source;

    /**
     * The final boolean parameter is not stored; super always receives true.
     */
    public StreamResetTask(String str, Connection connection, int i, BufferSource bufferSource, int i2, boolean z) {
        super(str, true);
        this.connection = connection;
        this.streamId = i;
        this.source = bufferSource;
        this.byteCount = i2;
    }

    @Override // unnamed.NamedRunnable
    public final long execute() {
        try {
            if (false) {
                throw (IOException) null;
            }
            Connection connection = this.connection;
            BufferSource bufferSource = this.source;
            int i = this.byteCount;
            connection.guard.getClass();
            Checks.checkNotNullParameter(bufferSource, "source");
            // The bytes are consumed from the source before the reset is sent, so if skip throws,
            // no reset is sent and the stream stays registered.
            bufferSource.skip(i);
            this.connection.writer.sendReset(this.streamId, ErrorCode.CANCEL);
            // The map is changed only while holding the connection's monitor, so the removal does
            // not interleave with other code that locks the connection.
            synchronized (this.connection) {
                this.connection.streams.remove(Integer.valueOf(this.streamId));
            }
        } catch (IOException unused) {
        }
        return -1L;
    }
}
