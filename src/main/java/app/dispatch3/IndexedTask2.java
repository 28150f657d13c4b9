/*
 * Holds an n7_2 target and an int and, when run, passes both to one of ten static n7_2 methods
 * chosen by kind.
 */
package app.dispatch3;

import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.n7_2;

/**
 * Merged task lambda: {@code kind} selects which static call receives the
 * captured target and int value.
 */
public final class IndexedTask2 implements Runnable2 {
  /** Selects the call made by {@link #run()}. */
  public final int kind;
  public final n7_2 target;
  /**
   * Passed unchanged as the second argument to whichever method runs.
   */
  public final int index;

  public IndexedTask2(
      n7_2 target,
      int index,
      int kind
  ) {
    this.kind = kind;
    this.target = target;
    this.index = index;
  }

  @Override
  public void run() {
    // Kinds 0 through 8 each reach their own method. Any other value, including negatives, runs
    // n7_2.i, so an out-of-range kind still makes a call instead of failing.
    switch (kind) {
      case 0:
        n7_2.l(this.target, this.index);
        break;
      case 1:
        n7_2.k(this.target, this.index);
        break;
      case 2:
        n7_2.h(this.target, this.index);
        break;
      case 3:
        n7_2.g(this.target, this.index);
        break;
      case 4:
        n7_2.f(this.target, this.index);
        break;
      case 5:
        n7_2.c(this.target, this.index);
        break;
      case 6:
        n7_2.b(this.target, this.index);
        break;
      case 7:
        n7_2.a(this.target, this.index);
        break;
      case 8:
        n7_2.j(this.target, this.index);
        break;
      default:
        n7_2.i(this.target, this.index);
        break;
    }
  }
}
