package app.dispatch3;

import android.view.ViewGroup;

import kotlin.jvm.functions.Function1;

import io.dcloud.uniappxv.p2_2;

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
      // Kind 0 uses b, kind 1 uses c, and any other kind uses a. The argument must be a
      // WeakReference or the cast throws.
      switch (this.kind) {
         case 0:
            result = p2_2.b(this.group, (WeakReference)reference);
            break;
         case 1:
            result = p2_2.c(this.group, (WeakReference)reference);
            break;
         default:
            result = p2_2.a(this.group, (WeakReference)reference);
      }

      return result;
   }
}
