package app.dispatch3;

import kotlin.jvm.functions.Function0;

import io.dcloud.uniappxv.ka_2;

public final class ValueSupplier implements Function0 {
   public final int kind;
   public final ka_2 source;

   public ValueSupplier(ka_2 source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      Object result;
      // Kind 0 returns c of the source; any other kind returns b, so an unknown kind still yields
      // a value.
      switch (this.kind) {
         case 0:
            result = ka_2.c(this.source);
            break;
         default:
            result = ka_2.b(this.source);
      }

      return result;
   }
}
