/*
 * Function0 that captures a page, its activity manager, the activity, two ints and a flag at
 * construction. On each invoke it hands them unchanged to
 * UniActivityManager.Companion.finishPageActivity and returns Unit.
 */
package app.dispatch3;

import kotlin.jvm.functions.Function0;

import io.dcloud.uniappxv.activity.UniPageActivity;
import io.dcloud.uniappxv.UniActivityManager;
import io.dcloud.uniappxv.UniPageImpl;

public final class DeferredCall implements Function0 {
   public final UniPageImpl config;
   public final UniActivityManager loader;
   public final UniPageActivity activity;
   public final int index;
   public final int count;
   public final boolean enabled;

   /**
    * Only references are stored, so a later invoke sees the page and activity as they are at call
    * time, not as they were when the call was created.
    */
   public DeferredCall(UniPageImpl config, UniActivityManager loader, UniPageActivity activity, int index, int count, boolean enabled) {
      this.config = config;
      this.loader = loader;
      this.activity = activity;
      this.index = index;
      this.count = count;
      this.enabled = enabled;
   }

   /**
    * UniActivityManager.requestClosePage's deferred close: forwards the six values captured at
    * construction to finishPageActivity on every call; nothing is cached between calls.
    */
   @Override
   public final Object invoke() {
      UniActivityManager.Companion.finishPageActivity(this.config, this.loader, this.activity, this.index, this.count, this.enabled);
      // Returning Unit.INSTANCE lets Kotlin callers that expect a () -> Unit lambda use this
      // object directly.
      return kotlin.Unit.INSTANCE;
   }
}
