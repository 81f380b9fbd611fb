package unnamed;

// Maps enum ordinals to switch case labels.
public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$unnamed$o14;

    static {
        // Entries left at 0 mean an enum constant has no case label.
        int[] map = new int[o14.values().length];
        try {
            map[o14.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$o14 = map;
    }
}
