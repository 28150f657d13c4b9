/*
 * Receives the outcome of an image data source and forwards it to a LoadFailureNotifier. A failure
 * becomes a message. A successful bitmap is copied and handed by reflection to the receiver's
 * onBitmapReady(Bitmap) method.
 */
package io.dcloud.uniappxv;

import android.graphics.Bitmap;

public final class BitmapLoadCallback extends a7.b_2 {

    public final LoadFailureNotifier target;

    public final String url;

    public BitmapLoadCallback(LoadFailureNotifier target, String url) {
        this.target = target;
        this.url = url;
    }

    @Override
    public final void onFailureImpl(s5.d_2 dataSource) {
        Throwable failureCause = ((s5.b_2) dataSource).d();
        String message = failureCause != null ? failureCause.getMessage() : null;
        // Falls back to a message naming the url when the failure has no cause, or when its cause
        // has no message.
        if (message == null) {
            message = "Fresco load failed: " + this.url;
        }
        this.target.notifyLoadFailed(message);
    }

    @Override
    public final void onNewResultImpl(Bitmap source) {
        // The copy is ARGB_8888 and immutable. A null source or a failed copy is reported as a
        // decode failure.
        Bitmap bitmapCopy = source != null ? source.copy(Bitmap.Config.ARGB_8888, false) : null;
        LoadFailureNotifier target = this.target;
        if (bitmapCopy == null) {
            target.notifyLoadFailed("Fresco decode failed: " + this.url);
            return;
        }
        try {
            // Any reflection error is swallowed and nothing is reported, including a missing
            // onBitmapReady(Bitmap) method or an exception it throws.
            target.receiverClass.getMethod("onBitmapReady", Bitmap.class).invoke(target.receiver, bitmapCopy);
        } catch (Throwable th) {
        }
    }
}
