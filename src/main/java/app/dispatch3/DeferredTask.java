package app.dispatch3;

import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.da_2;
import io.dcloud.uniappxv.ea_2;
import io.dcloud.uts.Map;

/**
 * Merged task lambda: {@code kind} selects which static call receives the
 * captured values, and in which order.
 */
public final class DeferredTask implements da_2 {
  /** Selects the call made by {@link #run()}. */
  public final int kind;
  public final ea_2 target;
  public final ca_2 context;
  public final int index;
  public final Map map;
  public final kotlin.jvm.functions.Function0 callback;
  /**
   * This constructor always sets kind 2. Here the int comes before the Map, unlike in the other
   * constructors.
   */
  public DeferredTask(
      ea_2 target,
      ca_2 context,
      int index,
      Map map,
      kotlin.jvm.functions.Function0 callback
  ) {
    this.kind = 2;
    this.target = target;
    this.context = context;
    this.index = index;
    this.map = map;
    this.callback = callback;
  }

  /**
   * This is the general constructor: context comes first and kind is given explicitly.
   */
  public DeferredTask(
      ca_2 context,
      ea_2 target,
      Map map,
      int index,
      kotlin.jvm.functions.Function0 callback,
      int kind
  ) {
    this.kind = kind;
    this.context = context;
    this.target = target;
    this.map = map;
    this.index = index;
    this.callback = callback;
  }

  /**
   * This constructor always sets kind 0, with the Map before the int.
   */
  public DeferredTask(
      ea_2 target,
      ca_2 context,
      Map map,
      int index,
      kotlin.jvm.functions.Function0 callback
  ) {
    this.kind = 0;
    this.target = target;
    this.context = context;
    this.map = map;
    this.index = index;
    this.callback = callback;
  }

  @Override
  public void run() {
    // Each kind needs a specific argument order. Kinds 1 and default put the context first. Kind 2
    // passes the int before the Map, so it reaches a different ea_2.a overload than kind 0.
    // Reordering arguments changes which method runs.
    switch (kind) {
      case 0: {
        ea_2 target = this.target;
        ca_2 context = this.context;
        int index = this.index;
        Map map = this.map;
        kotlin.jvm.functions.Function0 callback = this.callback;
        ea_2.a(target, context, map, index, callback);
        break;
      }
      case 1: {
        ca_2 context = this.context;
        ea_2 target = this.target;
        int index = this.index;
        Map map = this.map;
        kotlin.jvm.functions.Function0 callback = this.callback;
        ea_2.b(context, target, map, index, callback);
        break;
      }
      case 2: {
        ea_2 target = this.target;
        ca_2 context = this.context;
        Map map = this.map;
        kotlin.jvm.functions.Function0 callback = this.callback;
        ea_2.a(target, context, this.index, map, callback);
        break;
      }
      default: {
        ca_2 context = this.context;
        ea_2 target = this.target;
        int index = this.index;
        Map map = this.map;
        kotlin.jvm.functions.Function0 callback = this.callback;
        ea_2.a(context, target, map, index, callback);
        break;
      }
    }
  }
}
