/*
 * Reads one length-prefixed message from a byte stream. A varint length is decoded first, and only
 * that many bytes are handed to the subclass's partial parse. The result is then checked for a
 * clean end and for required fields. If the stream is at its end before the first byte, the result
 * is null rather than an error. IOException while reading the prefix becomes a
 * ProtocolParseException, and parse failures carry the partly built message when one exists.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class BaseMessageParser implements MessageParser {
    static {
        int token = ExtensionLookup.INIT_TOKEN;
    }

    /**
     * Returns null only when the very first read hits end of stream; a stream that ends inside the
     * prefix is reported as truncated instead.
     */
    public final MessageBase parseDelimitedFrom(ByteArrayInputStream stream, ExtensionLookup registry) {
        try {
            ParsedMessage message;
            parse: {
                int size;
                try {
                    size = stream.read();
                    // -1 before any prefix byte means no message at all, so null is returned
                    // without touching the parser.
                    if (size == -1) {
                        message = null;
                        break parse;
                    }
                    // the length prefix is a varint
                    if ((size & 0x80) != 0) {
                        // Keep the low seven bits; each later byte adds seven more at shift 7, 14,
                        // 21 and 28. Example: bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 44 + 256 =
                        // 300.
                        size &= 0x7f;
                        int shift = 7;
                        varint: while (true) {
                            if (shift >= 32) {
                                // bytes beyond 32 bits are read and dropped
                                for (; shift < 64; shift += 7) {
                                    int next = stream.read();
                                    if (next == -1) {
                                        throw ProtocolParseException.truncatedMessage();
                                    }
                                    if ((next & 0x80) == 0) {
                                        break varint;
                                    }
                                }
                                // Shift runs 35, 42, 49, 56, 63, so up to five extra bytes are
                                // consumed; a prefix with no terminating byte within ten bytes in
                                // total is rejected here.
                                throw new ProtocolParseException("CodedInputStream encountered a malformed varint.");
                            }
                            int next = stream.read();
                            if (next == -1) {
                                throw ProtocolParseException.truncatedMessage();
                            }
                            size |= (next & 0x7f) << shift;
                            if ((next & 0x80) == 0) {
                                break;
                            }
                            shift += 7;
                        }
                    }
                } catch (IOException e) {
                    // Only stream errors raised while reading the prefix are converted here.
                    throw new ProtocolParseException(e.getMessage());
                }
                // The parser can read at most size bytes, so it cannot run into whatever follows
                // this message in the stream.
                BoundedInputStream limited = new BoundedInputStream(stream, size);
                CodedReader reader = new CodedReader(limited);
                // Parsing goes through DefaultMessageParser.parsePartialFrom, so the concrete
                // parser must be of that type.
                message = ((DefaultMessageParser) this).parsePartialFrom(reader, registry);
                try {
                    if (false) {
                        throw (ProtocolParseException) null;
                    }
                    // Requires the last tag read to be 0; on failure the partly parsed message is
                    // attached to the exception before it is rethrown.
                    reader.checkLastTagWas(0);
                } catch (ProtocolParseException e) {
                    e.unfinishedMessage = message;
                    throw e;
                }
            }
            // A message that parsed fully but lacks required fields is rejected, and it is still
            // attached to the exception.
            if (message != null && !message.isInitialized()) {
                Throwable cause = new MissingFieldsException();
                ProtocolParseException e = new ProtocolParseException(cause.getMessage());
                e.unfinishedMessage = message;
                throw e;
            }
            return message;
        } catch (Throwable thrown) {
            // Rethrows any Throwable, checked or not, unchanged, without declaring it on the
            // method.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts the throw while
     * the original object propagates; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
