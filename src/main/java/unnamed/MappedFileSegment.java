/*
 * Digest source over a fixed range of a file channel. Each feedDigests call maps the requested
 * bytes read-only and feeds the same bytes to every digest given. Offsets are relative to the
 * segment: segment offset 100 with request offset 20 and length 50 maps file bytes 120 to 169.
 */
package unnamed;

import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public final class MappedFileSegment implements DigestSource {
    public final FileChannel channel;
    public final long offset;
    public final long size;

    public MappedFileSegment(final FileChannel channel, final long offset,
                      final long size) {
        this.channel = channel;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public long size() {
        return this.size;
    }

    @Override
    public void feedDigests(final MessageDigest[] digests, final long offset,
                  final int length) throws IOException {
        final MappedByteBuffer data = this.channel.map(
                FileChannel.MapMode.READ_ONLY, this.offset + offset, length);
        data.load();

        for (MessageDigest digest : digests) {
            // update consumes the buffer up to its limit, so the position is rewound before each
            // digest.
            data.position(0);
            digest.update(data);
        }
    }
}
