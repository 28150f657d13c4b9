/*
 * Runnable2 holding an n7_2 target and one untyped argument; run passes the pair to a static n7_2
 * method selected by kind, with one call for each kind from 0 to 22 and a shared default for the
 * rest. The two constructors differ only in parameter order and fill the same fields.
 */
package app.dispatch3;

import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.n7_2;

public final class ProxyTask implements Runnable2 {
  public final int kind;
  public final Object arg;
  public final n7_2 target;

  public ProxyTask(Object arg, n7_2 target, int kind) {
    this.kind = kind;
    this.arg = arg;
    this.target = target;
  }


  public ProxyTask(n7_2 target, Object arg, int kind) {
    this.kind = kind;
    this.target = target;
    this.arg = arg;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        n7_2.o(target, arg);
        return;
      case 1:
        n7_2.n(target, arg);
        return;
      case 2:
        n7_2.m(target, arg);
        return;
      case 3:
        n7_2.l(target, arg);
        return;
      case 4:
        n7_2.k(target, arg);
        return;
      case 5:
        n7_2.j(target, arg);
        return;
      case 6:
        n7_2.i(target, arg);
        return;
      case 7:
        n7_2.h(target, arg);
        return;
      case 8:
        n7_2.g(target, arg);
        return;
      case 9:
        n7_2.f(target, arg);
        return;
      case 10:
        n7_2.e(target, arg);
        return;
      case 11:
        n7_2.d(target, arg);
        return;
      case 12:
        n7_2.c(target, arg);
        return;
      case 13:
        n7_2.v(target, arg);
        return;
      case 14:
        // The argument comes first here, and with static types Object then n7_2 this call binds to
        // a different a overload than kind 17's.
        n7_2.a(arg, target);
        return;
      case 15:
        n7_2.b(target, arg);
        return;
      case 16:
        n7_2.u(target, arg);
        return;
      case 17:
        n7_2.a(target, arg);
        return;
      case 18:
        n7_2.t(target, arg);
        return;
      case 19:
        n7_2.s(target, arg);
        return;
      case 20:
        n7_2.r(target, arg);
        return;
      case 21:
        // Likewise, this binds to a different b overload than kind 15's because the argument comes
        // first.
        n7_2.b(arg, target);
        return;
      case 22:
        n7_2.q(target, arg);
        return;
      default:
        // The default covers kind 23 and any value outside 0 to 22.
        n7_2 uniElementImpl = target;
        n7_2.p(uniElementImpl, arg);
        return;
    }
  }
}
