package unnamed;

/**
 * Three task states whose ordinals run 0 to 2 in declared order.
 */
public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED
}
