/*
 * Runnable that carries a target, a long time and an extra argument and dispatches on kind. Kinds
 * 0 and 1 forward the time and argument to a page or a tab-bar drawable. Kind 2 takes a token from
 * the host engine's scheduler and schedules a TaskDispatcher holding the token, argument and time
 * under code 26. It also posts a DispatchHelper when the argument is the engine's active target.
 */
package app.dispatch3;

import engine.IdProvider;

import io.dcloud.uniappxv.UniPageImpl;
import io.dcloud.uniappxv.TabBarBackgroundDrawable;
import io.dcloud.uniappxv.runtime.LayoutCallback;

public final class TimedTask implements Runnable {
  public final int kind;
  public final Object target;
  public final long time;
  public final Object arg;

  public TimedTask(Object target, long time, Object arg, int kind) {
    this.kind = kind;
    this.target = target;
    this.time = time;
    this.arg = arg;
  }

  /**
   * This constructor always builds kind 2, with the long stored as time.
   */
  public TimedTask(components.ComponentHost componentHost, Object context, long nanos) {
    this.kind = 2;
    this.target = componentHost;
    this.arg = context;
    this.time = nanos;
  }

  @Override
  public final void run() {
    // Kind 0 (UniPageImpl's layout completion) needs a UniPageImpl target and a LayoutCallback arg, and kind 1 a TabBarBackgroundDrawable target and a String
    // arg. Wrong types throw ClassCastException.
    switch(this.kind) {
      case 0: {
        UniPageImpl uniPage = (UniPageImpl) target;
        uniPage.onLayoutFinished(this.time, (LayoutCallback) this.arg);
        break;
      }
      case 1: {
        TabBarBackgroundDrawable drawable = (TabBarBackgroundDrawable) target;
        TabBarBackgroundDrawable.Companion.resetRequest(drawable, this.time, (String) this.arg);
        break;
      }
      default: {
        // kind 2
        components.ComponentHost host = (components.ComponentHost) target;
        IdProvider provider = host.idProvider;
        String tag = util.LogTags.tag;
        engine.Engine provEngine = provider.engine;
        scheduling.Scheduler sched = provEngine.scheduler;
        scheduling.Token tok = sched.acquire();
        TaskDispatcher dispatcher = new TaskDispatcher(tok, this.arg, this.time);
        sched.schedule(tok, 26, dispatcher);
        // This is a reference comparison, so the extra post happens only for the very object held
        // as activeTarget, not for an equal one.
        if (provEngine.activeTarget == arg) {
          provEngine.dispatcher.post(26, new DispatchHelper(15));
        }
        break;
      }
    }
  }
}
