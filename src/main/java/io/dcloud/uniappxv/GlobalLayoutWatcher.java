/*
 * Listens for global layout passes of a UniPageImpl while a resize is pending, counts each pass
 * and asks the page whether the resize has finished.
 */
package io.dcloud.uniappxv;

import android.view.ViewTreeObserver;

public final class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
   public final UniPageImpl host;

   public GlobalLayoutWatcher(UniPageImpl host) {
      this.host = host;
   }

   @Override
   public final void onGlobalLayout() {
      UniPageImpl host = this.host;
      PendingResize resize = host.getResizeState();
      // With no pending resize, the pass is not counted.
      if (resize == null) {
         return;
      }

      resize.setGlobalLayoutPassCount(resize.getGlobalLayoutPassCount() + 1);
      boolean contentLaidOut = host.refreshWindowInsets();
      this.host.checkResizeComplete(contentLaidOut, true);
   }
}
