package app.dispatch3;

import kotlin.jvm.functions.Function0;

import io.dcloud.uniappxv.activity.UniPageActivity;
import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.q6_2;

public final class DeferredCall implements Function0 {
   public final ca_2 config;
   public final q6_2 loader;
   public final UniPageActivity activity;
   public final int index;
   public final int count;
   public final boolean enabled;

   public DeferredCall(ca_2 config, q6_2 loader, UniPageActivity activity, int index, int count, boolean enabled) {
      this.config = config;
      this.loader = loader;
      this.activity = activity;
      this.index = index;
      this.count = count;
      this.enabled = enabled;
   }

   /**
    * Forwards the six values captured at construction to q6_2.a on every call and returns its
    * result; nothing is cached between calls.
    */
   @Override
   public final Object invoke() {
      return q6_2.a(this.config, this.loader, this.activity, this.index, this.count, this.enabled);
   }
}
