/*
 * Installs an outline provider on a view and switches between outline clipping and a compatibility
 * path using the inherited compatClipping flag.
 */
package unnamed;

import android.view.View;

public final class OutlineClipHelper extends ClipDelegate {
   public OutlineClipHelper(View view) {
      this.installOutlineProvider(view);
   }

   private void installOutlineProvider(View view) {
      view.setOutlineProvider(new ClipOutlineProvider(this, 1));
   }

   @Override
   public final void updateClip(View view) {
      // Outline clipping is on only when compatClipping is false; the compat path needs a full
      // redraw, while outline clipping only recomputes the outline.
      view.setClipToOutline(!this.compatClipping);
      if (this.compatClipping) {
         view.invalidate();
      } else {
         view.invalidateOutline();
      }

   }

   @Override
   public final boolean shouldClip() {
      return this.compatClipping;
   }
}
