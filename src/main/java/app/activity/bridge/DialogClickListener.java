/*
 * One OnClickListener class serving three dialogs: kind picks which static handler receives the
 * click, and the two untyped fields are cast to that handler's parameter types. The constructor
 * does no checking. If the context and data objects don't match the kind, onClick throws
 * ClassCastException when the button is pressed.
 */
package app.activity.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import io.dcloud.uniappxv.activity.AppLaunchActivity;
import io.dcloud.uniappxv.json_bridge.compat.ErrorDialogUtil;

import uts.sdk.modules.DCloudUniWebView.NativeWebViewImpl$initWebView$2$1;

import webview.WebViewHolder;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Cast to Activity for kinds 0 and 1 and to WebViewHolder for any other kind.
     */
    public final Object context;
    /**
     * Cast to AppLaunchActivity for kind 0, to String for kind 1 and to SslErrorHandler for any
     * other kind.
     */
    public final Object data;

    public DialogClickListener(int kind, Object context, Object data) {
        this.kind = kind;
        this.context = context;
        this.data = data;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                AppLaunchActivity.onErrorDialogOk((Activity) this.context, (AppLaunchActivity) this.data, dialogInterface, i);
                return;
            case 1:
                ErrorDialogUtil.onDialogClick((Activity) this.context, (String) this.data, dialogInterface, i);
                return;
            default:
                // Default handles kind 2 and every other value. It hands the click to the web
                // view's SSL-error dialog handler, along with the dialog and the clicked-button
                // index.
                NativeWebViewImpl$initWebView$2$1.onSslErrorDialogClick((WebViewHolder) this.context, (SslErrorHandler) this.data, dialogInterface, i);
                return;
        }
    }
}
