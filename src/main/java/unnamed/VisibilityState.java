package unnamed;

/**
 * Two settled states, with a fading state leading into each.
 */
public enum VisibilityState {

    /**
     * Fading out state.
     */
    HIDING,

    /**
     * Fully invisible state.
     */
    HIDDEN,

    /**
     * Fading in state.
     */
    SHOWING,

    /**
     * Fully visible state.
     */
    SHOWN

}
