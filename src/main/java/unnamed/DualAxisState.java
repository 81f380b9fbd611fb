/*
 * Holds a coordinate pair fed by update, which records the raw pending values, sets updated and
 * copies them into x and y. Integer.MIN_VALUE means no value and leaves that coordinate unchanged.
 * When swapped is set, pendingY goes to x and pendingX goes to y.
 */
package unnamed;

public final class DualAxisState {
    public boolean swapped;
    public boolean updated;
    public int y;
    public int pendingY;
    public int pendingX;
    public int x;
    public int offsetY;
    public int offsetX;

    public final void update(int pendingX, int pendingY) {
        this.pendingX = pendingX;
        this.pendingY = pendingY;
        this.updated = true;
        if(this.swapped) {
            if(pendingY != Integer.MIN_VALUE) {
                this.x = pendingY;
            }

            if(pendingX != Integer.MIN_VALUE) {
                this.y = pendingX;
            }
        } else {
            if(pendingX != Integer.MIN_VALUE) {
                this.x = pendingX;
            }

            if(pendingY != Integer.MIN_VALUE) {
                this.y = pendingY;
            }
        }

    }

}
