package unnamed;

public abstract class VarianceSwitchMapping {
    // Ordinal lookup table used by switches over wm4.
    public static final int[] $SwitchMap$unnamed$wm4;

    static {
        int[] mapping = new int[wm4.values().length];
        mapping[wm4.IN_VARIANCE.ordinal()] = 1;
        mapping[wm4.INVARIANT.ordinal()] = 2;
        $SwitchMap$unnamed$wm4 = mapping;
    }
}
