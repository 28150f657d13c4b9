package app.dispatch3;

import android.net.Uri;

import io.dcloud.uniappxv.r8_2;
import io.dcloud.uts.UTSJSONObject;

import kotlin.jvm.functions.Function1;

/**
 * Merged one-argument lambda: {@code kind} selects which static call
 * receives the captured target and the argument.
 */
public final class UrlDispatchFunction implements Function1 {
  /** Selects the call made by {@link #invoke(Object)}. */
  public final int kind;
  public final r8_2 target;

  public UrlDispatchFunction(
      r8_2 target,
      int kind
  ) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object invoke(Object arg) {
    // Kinds 0 and 1 both call r8_2.a, and the cast picks the overload. Kind 3 and every higher
    // kind take the UTSJSONObject overload.
    switch (kind) {
      case 0:
        return r8_2.a(this.target, ((Uri) arg));
      case 1:
        return r8_2.a(this.target, ((String) arg));
      case 2:
        return r8_2.b(this.target, ((String) arg));
      default:
        return r8_2.a(this.target, ((UTSJSONObject) arg));
    }
  }
}
