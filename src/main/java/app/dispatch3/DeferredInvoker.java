/*
 * Holds a UniActivityManager, a page, two ints and a callback until invoked. When invoked, it
 * calls startPageActivity on that manager with the page, both ints and the callback, then returns
 * Unit.
 */
package app.dispatch3;

import io.dcloud.uniappxv.UniActivityManager;
import io.dcloud.uniappxv.UniPageImpl;

/**
 * Zero-argument lambda that forwards its five captured values to a single
 * static call.
 */
public final class DeferredInvoker implements kotlin.jvm.functions.Function0 {
  public final UniActivityManager target;
  public final UniPageImpl context;
  public final int startIndex;
  public final int endIndex;
  public final kotlin.jvm.functions.Function0 callback;
  public DeferredInvoker(
      UniActivityManager target,
      UniPageImpl context,
      int startIndex,
      int endIndex,
      kotlin.jvm.functions.Function0 callback
  ) {
    this.target = target;
    this.context = context;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.callback = callback;
  }

  @Override
  public Object invoke() {
    // All fields are final, so every invocation of one instance makes the same call with the
    // values given to the constructor.
    int endIndex = this.endIndex;
    kotlin.jvm.functions.Function0 callback = this.callback;
    // UniActivityManager.postStartPage's deferred start.
    this.target.startPageActivity(this.context, this.startIndex, endIndex, callback);
    return kotlin.Unit.INSTANCE;
  }
}
