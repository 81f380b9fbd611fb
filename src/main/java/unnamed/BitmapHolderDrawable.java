/*
 * Draws a bitmap supplied through public fields, reports fixed intrinsic and minimum sizes, and
 * passes alpha and color filter changes on to its paint. draw reads the bitmap and paint fields on
 * each call, so assigning new values takes effect on the next draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class BitmapHolderDrawable extends Drawable {
   public int intrinsicWidth;
   public int intrinsicHeight;
   public Paint paint;
   public Bitmap bitmap;

   @Override
   public final void draw(Canvas canvas) {
      // A null or recycled bitmap draws nothing, because drawing a recycled bitmap throws.
      if (this.bitmap != null && !this.bitmap.isRecycled()) {
         Rect bounds = this.getBounds();
         // Non-empty bounds stretch the whole bitmap to fill them; empty bounds draw it unscaled
         // with its top-left corner at the origin.
         if (!bounds.isEmpty()) {
            canvas.drawBitmap(this.bitmap, null, bounds, this.paint);
         } else {
            canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint);
         }
      }

   }

   @Override
   public final int getIntrinsicWidth() {
      return this.intrinsicWidth;
   }

   @Override
   public final int getIntrinsicHeight() {
      return this.intrinsicHeight;
   }

   @Override
   public final int getMinimumWidth() {
      return this.intrinsicWidth;
   }

   @Override
   public final int getMinimumHeight() {
      return this.intrinsicHeight;
   }

   @Override
   public final int getOpacity() {
      // -3 is PixelFormat.TRANSLUCENT.
      return -3;
   }

   @Override
   public final void setAlpha(int alpha) {
      // paint must be set before alpha or color filter calls; draw itself accepts a null paint.
      this.paint.setAlpha(alpha);
   }

   @Override
   public final void setColorFilter(ColorFilter colorFilter) {
      this.paint.setColorFilter(colorFilter);
   }
}
