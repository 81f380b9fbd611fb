/*
 * Copies the layout settings of one layer, at the same index, from a source LayerDrawable to a
 * target: gravity, width, height, and the left, right, top, bottom, start and end insets.
 */
package unnamed;

import android.graphics.drawable.LayerDrawable;

public abstract class LayerDrawableCompat {

    public static void copyLayerProperties(LayerDrawable source, LayerDrawable target, int layerIndex) {
        // The index must exist in both drawables; the layer's drawable and any other layer state
        // are left as they are.
        target.setLayerGravity(layerIndex, source.getLayerGravity(layerIndex));
        target.setLayerWidth(layerIndex, source.getLayerWidth(layerIndex));
        target.setLayerHeight(layerIndex, source.getLayerHeight(layerIndex));
        target.setLayerInsetLeft(layerIndex, source.getLayerInsetLeft(layerIndex));
        target.setLayerInsetRight(layerIndex, source.getLayerInsetRight(layerIndex));
        target.setLayerInsetTop(layerIndex, source.getLayerInsetTop(layerIndex));
        target.setLayerInsetBottom(layerIndex, source.getLayerInsetBottom(layerIndex));
        target.setLayerInsetStart(layerIndex, source.getLayerInsetStart(layerIndex));
        target.setLayerInsetEnd(layerIndex, source.getLayerInsetEnd(layerIndex));
    }
}
