package unnamed;

/**
 * Tests a view that receives touches, for filters that accept several views together.
 */
public interface ViewPredicate {
    /**
     * Takes Object, not View, so each implementation tests the type itself; true accepts the
     * object.
     */
    boolean apply(Object obj);
}
