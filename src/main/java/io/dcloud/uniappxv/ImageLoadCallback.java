/*
 * Listens for an image load and reports the outcome for one request URL. On failure, and on the
 * final image, it first passes itself to the view's controller through o, but only when that
 * controller is a v5.c_2. It then dispatches the URL, a success flag and a result map to the
 * optional EventDispatcher. Failures carry errMsg, and loaded images carry their sizes. The view
 * must implement e6.c_2, or the casts in both handlers throw.
 */
package io.dcloud.uniappxv;

import android.graphics.drawable.Animatable;
import android.widget.ImageView;

import io.dcloud.uniappxv.utils.ValueHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class ImageLoadCallback extends y5.f_2 {
    public final ImageView imageView;
    public final EventDispatcher callback;
    public final String requestUrl;

    public ImageLoadCallback(ImageView imageView, EventDispatcher eventDispatcher, String requestUrl) {
        this.imageView = imageView;
        this.callback = eventDispatcher;
        this.requestUrl = requestUrl;
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        d6.a_2 controller = ((e6.c_2) this.imageView).getController();
        y5.c_2 controllerImpl = controller instanceof v5.c_2 ? (v5.c_2) controller : null;
        if (controllerImpl != null) {
            controllerImpl.o(this);
        }
        // The request id fills the %s in the log message.
        Object[] args = {id};
        j5.a_2.c(ImageLoadCallback.class, throwable, "Error loading %s", args);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        String message = throwable.getMessage();
        // A throwable with no message gives an empty errMsg, not a null one.
        linkedHashMap.put("errMsg", message == null ? "" : message);
        EventDispatcher eventDispatcher = this.callback;
        if (eventDispatcher != null) {
            eventDispatcher.dispatch(this.requestUrl, false, linkedHashMap);
        }
    }

    @Override
    public final void onFinalImageSet(String id, Object info, Animatable animatable) {
        e7.f_2 imageInfo = (e7.f_2) info;
        d6.a_2 controller = ((e6.c_2) this.imageView).getController();
        y5.c_2 controllerImpl = controller instanceof v5.c_2 ? (v5.c_2) controller : null;
        if (controllerImpl != null) {
            controllerImpl.o(this);
        }
        // A final image without info counts as a failure and is dispatched with a fixed message
        // and success false.
        if (imageInfo == null) {
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("errMsg", "image info is null");
            EventDispatcher eventDispatcher = this.callback;
            if (eventDispatcher != null) {
                eventDispatcher.dispatch(this.requestUrl, false, linkedHashMap);
                return;
            }
            return;
        }
        HashMap hashMap = new HashMap();
        ValueHelper valueHelper = ValueHelper.INSTANCE;
        // Encoded sizes are read from the image extras, with -1 as the fallback value.
        int encodedHeight = valueHelper.getInt(imageInfo.getExtras().get("encoded_height"), -1);
        int encodedWidth = valueHelper.getInt(imageInfo.getExtras().get("encoded_width"), -1);
        hashMap.put("width", Integer.valueOf(imageInfo.getWidth()));
        hashMap.put("height", Integer.valueOf(imageInfo.getHeight()));
        a0.g.A(hashMap, "encoded_width", encodedWidth, encodedHeight, "encoded_height");
        EventDispatcher eventDispatcher = this.callback;
        if (eventDispatcher != null) {
            // Success needs a positive width. A zero-width image still sends its sizes, but with
            // false.
            eventDispatcher.dispatch(this.requestUrl, imageInfo.getWidth() > 0, hashMap);
        }
    }

    @Override
    public final void onIntermediateImageSet(String id, Object info) {
        if (j5.b_2.a(3)) {
            j5.b_2.b(3, "", "Intermediate image received");
        }
    }
}
