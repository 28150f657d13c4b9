/*
 * Waits for a view to get a non-zero size, then detaches itself and updates the page's safe area
 * with the height queued on the page.
 */
package io.dcloud.uniappxv;

import android.app.Activity;
import android.view.View;

public final class LayoutChangeWaiter implements View.OnLayoutChangeListener {
   public final UniPageImpl host;
   public final Activity activity;

   public LayoutChangeWaiter(UniPageImpl host, Activity activity) {
      this.host = host;
      this.activity = activity;
   }

   @Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // Layouts with zero width or height are ignored, so the listener stays registered.
      if (view.getWidth() > 0 && view.getHeight() > 0) {
         view.removeOnLayoutChangeListener(this);
         UniPageImpl host = this.host;
         // The page's reference is cleared only if it still points here, which keeps any newer
         // waiter.
         if (host.getLayoutChangeListener() == this) {
            host.setLayoutChangeListener(null);
         }

         // The pending height, which may be null, is taken and cleared before use, so it is
         // consumed only once.
         Integer pendingHeight = host.getPendingLayoutHeight();
         host.setPendingLayoutHeight(null);
         host.updateSafeArea(this.activity, pendingHeight);
      }

   }
}
