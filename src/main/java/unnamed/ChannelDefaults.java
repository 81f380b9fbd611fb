/*
 * Holds the default channel buffer capacity: the value read once from a system property, with a
 * default of 64 and bounds of 1 and 2147483646.
 */
package unnamed;

public final class ChannelDefaults {
   public static final int DEFAULT_BUFFER_CAPACITY = (int)Flags.readSystemProperty("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646);
   public static final ChannelDefaults INSTANCE = new ChannelDefaults();
}
