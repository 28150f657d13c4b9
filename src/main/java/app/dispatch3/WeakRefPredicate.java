package app.dispatch3;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;

public final class WeakRefPredicate implements Function1 {
   public final int kind;
   public final ViewGroup group;

   public WeakRefPredicate(ViewGroup group, int kind) {
      this.kind = kind;
      this.group = group;
   }

   @Override
   public final Object invoke(Object reference) {
      boolean result;
      // The three kinds are OverflowLayer's removeAll filters (addOverflowChild and the two
      // branches of detachOverflowChild): a cleared reference or one to the group. The argument
      // must be a WeakReference or the cast throws.
      switch (this.kind) {
         case 0:
            result = ((WeakReference)reference).get() == null || ((WeakReference)reference).get() == this.group;
            break;
         case 1:
            result = ((WeakReference)reference).get() == null || ((WeakReference)reference).get() == this.group;
            break;
         default:
            result = ((WeakReference)reference).get() == null || ((WeakReference)reference).get() == this.group;
      }

      return result;
   }
}
