package app.dispatch3;

import io.dcloud.uniappxv.KeyEventRegistry;
import io.dcloud.uniappxv.UniApp2;
import io.dcloud.uniappxv.UniEventRegistry;

/**
 * Merged zero-argument lambda: {@code kind} selects which static call
 * receives the captured target.
 */
public final class ProviderSupplier implements kotlin.jvm.functions.Function0 {
  /** Selects the call made by {@link #invoke()}. */
  public final int kind;
  public final UniApp2 target;

  public ProviderSupplier(UniApp2 target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object invoke() {
    // The initializers of UniApp2's lazy keyEventRegistry (0), appEventRegistry (1) and safe-area
    // insets map (every other value).
    switch (kind) {
      case 0: {
        UniApp2 target = this.target;
        return new KeyEventRegistry(target);
      }
      case 1: {
        UniApp2 target = this.target;
        return new UniEventRegistry(target);
      }
      default: {
        UniApp2 target = this.target;
        return UniApp2.Companion.createMap();
      }
    }
  }
}
