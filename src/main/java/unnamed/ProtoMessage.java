/*
 * Message type with one shared default instance, created and registered with LiteMessage when the
 * class loads. dispatch answers numbered requests by returning schema data, new instances, a
 * builder or the default instance; the getters read the private fields, and presenceBits holds one
 * flag per bit.
 */
package unnamed;

public final class ProtoMessage extends LiteMessage {

	private static final ProtoMessage DEFAULT_INSTANCE;
	private int presenceBits;
	private int phase;
	private boolean enabled;
	private String label;
	private ProtoList entries;

	static {
		ProtoMessage instance = new ProtoMessage();
		DEFAULT_INSTANCE = instance;
		LiteMessage.registerDefault(ProtoMessage.class, instance);
	}

	public ProtoMessage() {
		// New instances start with an empty label and the shared empty list rather than null.
		label = "";
		entries = ArrayProtoList.EMPTY;
	}

	public static ProtoMessage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static ProtoMessage getInstance() {
		return DEFAULT_INSTANCE;
	}

	@Override
	public final Object dispatch(int method) {
		// Requests are one-based: method 1 maps to case 0 and yields byte 1, method 4 yields a new
		// message and method 6 the default instance; method 2 and anything outside 1 to 6 yield
		// null.
		return switch (method - 1) {
			case 0 -> (byte) 1;
			case 1 -> null;
			case 2 -> new MessageSchemaInfo(DEFAULT_INSTANCE, "",
					new Object[] {
			"",
			"",
			PhaseVerifier.INSTANCE,
			"",
			"",
			""});
			case 3 -> new ProtoMessage();
			case 4 -> new MessageBuilder(1);
			case 5 -> DEFAULT_INSTANCE;
			default -> null;
		};
	}

	public final int getEntriesCount() {
		return entries.size();
	}

	public final String getLabel() {
		return label;
	}

	public final ProtoList getEntries() {
		return entries;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final boolean hasFlagThree() {
		return (presenceBits & 4) != 0;
	}

	public final boolean hasFlagTwo() {
		return (presenceBits & 2) != 0;
	}

	public final boolean hasFlagOne() {
		return (presenceBits & 1) != 0;
	}

	// Maps the stored number to its one-based constant; unknown values fall back to the first one.
	public final int getPhase() {
		// For example, a stored 3 returns 4, while a stored 9 or -1 returns 1.
		int value = switch (phase) {
			case 0 -> 1;
			case 1 -> 2;
			case 2 -> 3;
			case 3 -> 4;
			case 4 -> 5;
			case 5 -> 6;
			case 6 -> 7;
			default -> 0;
		};
		if (value == 0) {
			return 1;
		}
		return value;
	}
}
