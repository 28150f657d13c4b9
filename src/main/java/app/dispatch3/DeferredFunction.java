package app.dispatch3;

import io.dcloud.uniappxv.e7_2;
import io.dcloud.uniappxv.ea_2;
import io.dcloud.uniappxv.f4_2;
import io.dcloud.uniappxv.l9_2;
import io.dcloud.uniappxv.runtime.UniPageEvent;
import io.dcloud.uts.Map;

import kotlin.jvm.functions.Function1;

/**
 * Merged one-argument lambda: {@code kind} selects which static call
 * receives the captured values and the argument.
 */
public final class DeferredFunction implements Function1 {
  /** Selects the call made by {@link #invoke(Object)}. */
  public final int kind;
  public final Map map;
  public final e7_2 source;
  /**
   * Declared as Object because kind 2 holds an l9_2, while kinds 0 and 1 hold an ea_2.
   */
  public final Object target;
  public final int index;
  public final kotlin.jvm.functions.Function0 callback;
  /**
   * This constructor always sets kind 2 and captures an l9_2 target.
   */
  public DeferredFunction(
      Map map,
      e7_2 source,
      l9_2 target,
      int index,
      kotlin.jvm.functions.Function0 callback
  ) {
    this.kind = 2;
    this.map = map;
    this.source = source;
    this.target = target;
    this.index = index;
    this.callback = callback;
  }

  /**
   * The target here is an ea_2. Passing kind 2 would make invoke cast it to l9_2 and throw.
   */
  public DeferredFunction(
      ea_2 target,
      e7_2 source,
      Map map,
      int index,
      kotlin.jvm.functions.Function0 callback,
      int kind
  ) {
    this.kind = kind;
    this.target = target;
    this.source = source;
    this.map = map;
    this.index = index;
    this.callback = callback;
  }

  @Override
  public Object invoke(Object arg) {
    // Kinds 0 and 1 need the argument to be a zb.a_2, passed after the captured callback. Every
    // other kind needs a UniPageEvent, and the Map goes first.
    switch (kind) {
      case 0: {
        ea_2 target = (ea_2) this.target;
        kotlin.jvm.functions.Function0 callback = this.callback;
        kotlin.jvm.functions.Function0 next = (kotlin.jvm.functions.Function0) arg;
        return ea_2.b(target, this.source, this.map, this.index, callback, next);
      }
      case 1: {
        ea_2 target = (ea_2) this.target;
        kotlin.jvm.functions.Function0 callback = this.callback;
        kotlin.jvm.functions.Function0 next = (kotlin.jvm.functions.Function0) arg;
        return ea_2.a(target, this.source, this.map, this.index, callback, next);
      }
      default: {
        l9_2 target = (l9_2) this.target;
        kotlin.jvm.functions.Function0 callback = this.callback;
        UniPageEvent event = (UniPageEvent) arg;
        return f4_2.a(this.map, this.source, target, this.index, callback, event);
      }
    }
  }
}
