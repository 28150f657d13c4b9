/*
 * Captures a PageStackManager, a page, an int, a Map and a callback, and when run forwards them to
 * one of four PageStackManager.Companion task functions chosen by kind. The three constructors
 * differ in parameter order and in how kind is set. Two fix kind at 2 and 0, and the six-argument
 * one takes kind from the caller, so it is the only way to get kind 1 or any value above 2.
 */
package app.dispatch3;

import io.dcloud.uniappxv.PageStackManager;
import io.dcloud.uniappxv.Task;
import io.dcloud.uniappxv.UniPageImpl;
import io.dcloud.uts.Map;

/**
 * Merged task lambda: {@code kind} selects which static call receives the
 * captured values, and in which order.
 */
public final class DeferredTask implements Task {
  /** Selects the call made by {@link #run()}. */
  public final int kind;
  public final PageStackManager target;
  public final UniPageImpl context;
  public final int index;
  public final Map map;
  public final kotlin.jvm.functions.Function0 callback;
  /**
   * Fixes kind 2, so run forwards to openPageTask, the only call of the four that takes the int
   * before the Map.
   */
  public DeferredTask(
      PageStackManager target,
      UniPageImpl context,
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

  public DeferredTask(
      UniPageImpl context,
      PageStackManager target,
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
   * Fixes kind 0, the close-page task; its parameters match the first constructor except that the
   * Map comes before the int.
   */
  public DeferredTask(
      PageStackManager target,
      UniPageImpl context,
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
    // PageStackManager's queued tasks: kind 0 closePageTask, 1 showDialogTask, 2 openPageTask and
    // every other kind hideDialogTask, each with its own argument order.
    switch (kind) {
      // Each case copies fields into locals before the call; because every field is final, the
      // copies hold the constructor's values.
      case 0: {
        PageStackManager target = this.target;
        UniPageImpl context = this.context;
        int index = this.index;
        Map map = this.map;
        kotlin.jvm.functions.Function0 callback = this.callback;
        PageStackManager.Companion.closePageTask(target, context, map, index, callback);
        break;
      }
      case 1: {
        UniPageImpl context = this.context;
        PageStackManager target = this.target;
        int index = this.index;
        Map map = this.map;
        kotlin.jvm.functions.Function0 callback = this.callback;
        PageStackManager.Companion.showDialogTask(context, target, map, index, callback);
        break;
      }
      case 2: {
        PageStackManager target = this.target;
        UniPageImpl context = this.context;
        Map map = this.map;
        kotlin.jvm.functions.Function0 callback = this.callback;
        PageStackManager.Companion.openPageTask(target, context, this.index, map, callback);
        break;
      }
      // Any kind other than 0, 1 or 2, negatives included, lands here; like showDialogTask,
      // hideDialogTask takes the page before the manager.
      default: {
        UniPageImpl context = this.context;
        PageStackManager target = this.target;
        int index = this.index;
        Map map = this.map;
        kotlin.jvm.functions.Function0 callback = this.callback;
        PageStackManager.Companion.hideDialogTask(context, target, map, index, callback);
        break;
      }
    }
  }
}
