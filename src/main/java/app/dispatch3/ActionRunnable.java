/*
 * Runnable that, when run, passes its stored owner to one static ya_2 method: kind 0 calls c, and
 * any other kind calls d.
 */
package app.dispatch3;

import io.dcloud.uniappxv.ya_2;

public final class ActionRunnable implements Runnable {
   public final int kind;
   public final ya_2 owner;

   public ActionRunnable(ya_2 owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            ya_2.c(this.owner);
            break;
         default:
            ya_2.d(this.owner);
            break;
      }
   }
}
