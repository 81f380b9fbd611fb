/*
 * Abstract comparison of an old and a new item by identity and contents, with an optional change
 * payload that is null by default.
 */
package unnamed;

public abstract class DiffCallback {

    public abstract boolean areItemsTheSame(Object oldItem, Object newItem);

    public abstract boolean areContentsTheSame(Object oldItem, Object newItem);

    public Object getChangePayload(Object oldItem, Object newItem) {
        return null;
    }
}
