/*
 * Runs one of six static SDK helpers later. The integer action code chooses the helper, and the
 * stored target is passed to it.
 */
package unnamed;

import android.widget.Button;

public final class DidomiActionRunnable implements Runnable {
   public final int action;
   public final Object target;

   public DidomiActionRunnable(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      int action = this.action;
      Object target = this.target;
      // The target is cast to the type each case needs, so a mismatched pair throws
      // ClassCastException; any code outside 0–4 runs the last helper.
      switch (action) {
         case 0:
            io.didomi.sdk.bc.y((Button)target);
            break;
         case 1:
            io.didomi.sdk.eg.u((io.didomi.sdk.b3)target);
            break;
         case 2:
            io.didomi.sdk.o0.k((io.didomi.sdk.o0)target);
            break;
         case 3:
            io.didomi.sdk.u9.A((io.didomi.sdk.u9)target);
            break;
         case 4:
            io.didomi.sdk.x8.u((io.didomi.sdk.x8)target);
            break;
         default:
            io.didomi.sdk.za.t((io.didomi.sdk.za)target);
      }

   }
}
