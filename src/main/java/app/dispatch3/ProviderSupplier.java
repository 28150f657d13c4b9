package app.dispatch3;

import io.dcloud.uniappxv.t6_2;

/**
 * Merged zero-argument lambda: {@code kind} selects which static call
 * receives the captured target.
 */
public final class ProviderSupplier implements kotlin.jvm.functions.Function0 {
  /** Selects the call made by {@link #invoke()}. */
  public final int kind;
  public final t6_2 target;

  public ProviderSupplier(t6_2 target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object invoke() {
    // Letters run opposite to kind: 0 calls c, 1 calls b, and every other value calls a.
    switch (kind) {
      case 0: {
        t6_2 target = this.target;
        return t6_2.c(target);
      }
      case 1: {
        t6_2 target = this.target;
        return t6_2.b(target);
      }
      default: {
        t6_2 target = this.target;
        return t6_2.a(target);
      }
    }
  }
}
