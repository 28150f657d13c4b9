package app.dispatch3;

import android.net.Uri;

import io.dcloud.uniappxv.ContentHeightHost;
import io.dcloud.uts.UTSJSONObject;

import kotlin.jvm.functions.Function1;

/**
 * Merged one-argument lambda: {@code kind} selects which static call
 * receives the captured target and the argument.
 */
public final class UrlDispatchFunction implements Function1 {
  /** Selects the call made by {@link #invoke(Object)}. */
  public final int kind;
  public final ContentHeightHost target;

  public UrlDispatchFunction(
      ContentHeightHost target,
      int kind
  ) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object invoke(Object arg) {
    // ContentHeightHost's callbacks: kind 0 its image loader's resolveUri, 1 the image click, 2 the
    // link click, and kind 3 and every higher kind its theme listener.
    switch (kind) {
      case 0:
        return this.target.resolveUri((Uri) arg);
      case 1:
        return this.target.dispatchImageClick((String) arg);
      case 2:
        return this.target.dispatchLinkClick((String) arg);
      default:
        this.target.onThemeChanged((UTSJSONObject) arg);
        return kotlin.Unit.INSTANCE;
    }
  }
}
