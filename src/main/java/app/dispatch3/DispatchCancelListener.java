package app.dispatch3;

import android.content.DialogInterface;

import io.dcloud.uniappxv.e7_2;

import uts.sdk.modules.DCloudUniWebView.NativeWebViewImpl;

/**
 * Merged cancel-listener lambda: {@code kind} selects which static call
 * receives the captured target and the cancelled dialog.
 */
public final class DispatchCancelListener implements DialogInterface.OnCancelListener {
  /** Selects the call made by {@link #onCancel(DialogInterface)}. */
  public final int kind;
  public final Object target;

  public DispatchCancelListener(
      Object target,
      int kind
  ) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Kind 0 needs an e7_2 target. Any other kind casts to NativeWebViewImpl, so a mismatched
    // target throws ClassCastException when the dialog is cancelled.
    switch (kind) {
      case 0:
        e7_2.a((e7_2)this.target, dialog);
        break;
      default:
        NativeWebViewImpl.c((NativeWebViewImpl)this.target, dialog);
        break;
    }
  }
}
