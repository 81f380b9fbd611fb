package unnamed;

/**
 * Source of the event data shared by all callers.
 */
public interface EventDataProvider {

    /**
     * Get global event data
     *
     * @return the global event data available at the time
     */
    GlobalEventData getGlobalEventData();
}
