package app.dispatch3;

import io.dcloud.uniappxv.ea_2;

/**
 * Merged zero-argument lambda: {@code kind} selects which static call
 * receives the captured target.
 */
public final class DeferredSupplier implements kotlin.jvm.functions.Function0 {
  /** Selects the call made by {@link #invoke()}. */
  public final int kind;
  public final ea_2 target;

  public DeferredSupplier(ea_2 target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object invoke() {
    // Method letters do not follow kind order: 0 calls c, 1 calls d, 2 calls a, and every other
    // kind calls b.
    switch (kind) {
      case 0:
        return ea_2.c(this.target);
      case 1:
        return ea_2.d(this.target);
      case 2:
        return ea_2.a(this.target);
      default:
        return ea_2.b(this.target);
    }
  }
}
