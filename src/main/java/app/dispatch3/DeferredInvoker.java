package app.dispatch3;

import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.q6_2;

/**
 * Zero-argument lambda that forwards its five captured values to a single
 * static call.
 */
public final class DeferredInvoker implements kotlin.jvm.functions.Function0 {
  public final q6_2 target;
  public final ca_2 context;
  public final int startIndex;
  public final int endIndex;
  public final kotlin.jvm.functions.Function0 callback;
  public DeferredInvoker(
      q6_2 target,
      ca_2 context,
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
    // Values go out in constructor order. startIndex and endIndex are both int, so swapping them
    // would still compile.
    int endIndex = this.endIndex;
    kotlin.jvm.functions.Function0 callback = this.callback;
    return q6_2.a(this.target, this.context, this.startIndex, endIndex, callback);
  }
}
