package app.dispatch3;

import io.dcloud.uniappxv.DialogPage;
import io.dcloud.uniappxv.PageDialog;
import io.dcloud.uniappxv.PageStackManager;
import io.dcloud.uniappxv.TabShellView;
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
  public final DialogPage source;
  /**
   * Declared as Object because kind 2 holds a TabShellView, while kinds 0 and 1 hold a
   * PageStackManager.
   */
  public final Object target;
  public final int index;
  public final kotlin.jvm.functions.Function0 callback;
  /**
   * This constructor always sets kind 2 and captures a TabShellView target.
   */
  public DeferredFunction(
      Map map,
      DialogPage source,
      TabShellView target,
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
   * The target here is a PageStackManager. Passing kind 2 would make invoke cast it to
   * TabShellView and throw.
   */
  public DeferredFunction(
      PageStackManager target,
      DialogPage source,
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
    // Kinds 0 and 1 are the add and dismiss steps that PageStackManager's dialog tasks hand the host
    // page, and need the argument to be a Function0, passed after the captured callback. Every
    // other kind is PageDialog's onReady listener and needs a UniPageEvent; the Map goes first.
    switch (kind) {
      case 0: {
        PageStackManager target = (PageStackManager) this.target;
        kotlin.jvm.functions.Function0 callback = this.callback;
        kotlin.jvm.functions.Function0 next = (kotlin.jvm.functions.Function0) arg;
        PageStackManager.Companion.addAndShowDialog(target, this.source, this.map, this.index, callback, next);
        return kotlin.Unit.INSTANCE;
      }
      case 1: {
        PageStackManager target = (PageStackManager) this.target;
        kotlin.jvm.functions.Function0 callback = this.callback;
        kotlin.jvm.functions.Function0 next = (kotlin.jvm.functions.Function0) arg;
        target.dismissDialogThen(target, this.source, this.map, this.index, callback, next);
        return kotlin.Unit.INSTANCE;
      }
      default: {
        TabShellView target = (TabShellView) this.target;
        kotlin.jvm.functions.Function0 callback = this.callback;
        UniPageEvent event = (UniPageEvent) arg;
        PageDialog.onPageReady(this.map, this.source, target, this.index, callback, event);
        return kotlin.Unit.INSTANCE;
      }
    }
  }
}
