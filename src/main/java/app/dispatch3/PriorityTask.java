/*
 * Runnable wrapper whose kind selects how the wrapped task runs: kind 0 through h2.a, kind 1
 * through r1.a, and any other kind directly, after the calling thread is lowered to background
 * priority.
 */
package app.dispatch3;

import android.os.Process;

import io.dcloud.uniappxv.h2;
import io.dcloud.uniappxv.r1;

import app.tasks.NamedThreadFactory;

public final class PriorityTask implements Runnable {
  public final int kind;
  public final Runnable target;

  public PriorityTask(Runnable target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * The factory argument is not stored; this constructor only fixes kind 2.
   */
  public PriorityTask(NamedThreadFactory factory, Runnable runnable) {
    this.kind = 2;
    this.target = runnable;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        h2.a(target);
        break;
      case 1:
        r1.a(target);
        break;
      default:
        try {
          Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } catch (Throwable e) {
          // run anyway at the current priority
        }
        target.run();
        break;
    }
  }
}
