/*
 * Receives the outcome of one image request and passes it to ThreadManager.runOnUI. A success is
 * wrapped in an ImageLoadTask, a failure in an ImageErrorRunnable and a cancellation in a
 * PendingClearTask. Each task carries this listener's element, request id and URL, which are fixed
 * at construction. The static handleImageLoaded uses a listener's image component and element to
 * store decoded dimensions and build the load event.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.bridge.Bridge;
import io.dcloud.uniappxv.runtime.BitmapListener;
import io.dcloud.uniappxv.runtime.UniImageLoadEvent;
import io.dcloud.uniappxv.runtime.UniImageLoadEventDetail;
import io.dcloud.uniappxv.utils.ThreadManager;

public final class BitmapLoadListener implements BitmapListener {
    public final ImageElement element;
    public final long requestId;
    public final String imageUrl;
    public final String cacheKey;
    public final UniApp2 imageComponent;

    public BitmapLoadListener(ImageElement element, long requestId, String imageUrl, String cacheKey, UniApp2 imageComponent) {
        this.element = element;
        this.requestId = requestId;
        this.imageUrl = imageUrl;
        this.cacheKey = cacheKey;
        this.imageComponent = imageComponent;
    }

    @Override
    public void onSuccess(final m5.b_2 result) {
        // The task constructor takes the result, element, URL and request id twice each, and both
        // slots get the same values here, next to this listener and the cache key.
        ThreadManager.INSTANCE.runOnUI(new ImageLoadTask(this.element, this.requestId, this.imageUrl, result, result, this.element, this, this.cacheKey, this.imageUrl, this.requestId));
    }

    @Override
    public void onFail(final Object error) {
        ThreadManager.INSTANCE.runOnUI(new ImageErrorRunnable(this.element, this.requestId, this.imageUrl, this.element, this.requestId, this.imageUrl, error));
    }

    @Override
    public void onCancel() {
        ThreadManager.INSTANCE.runOnUI(new PendingClearTask(this.element, this.requestId, this.imageUrl, this.element, this.requestId, this.imageUrl));
    }

    // Records a valid decoded size, marks the host's element dirty in modes 3 and 4, and builds the load event.
    public static final UniImageLoadEvent handleImageLoaded(BitmapLoadListener listener, String cacheKey, String imageUrl, int width, int height) {
        // A zero or negative dimension skips the size cache, the bridge update and the dirty
        // marking, yet the event is still built with those numbers: width 0 and height 50 gives a
        // detail of 0 × 50.
        if (width > 0 && height > 0) {
            listener.imageComponent.getImageLoader().setImageSize(cacheKey, new ImageSize(width, height));
            Bridge.INSTANCE.updateImageOriginalSize(imageUrl, width, height);
            ImageElement imageElement = listener.element;
            if (imageElement.getMode() == 3 || imageElement.getMode() == 4) {
                // The id marked dirty is that of the host's layout-end listener element, not the
                // image; with no listener nothing is marked.
                UniElementImpl parentListener = imageElement.host.getLayoutEndListener();
                if (parentListener != null) {
                    imageElement.host.getContext().getDirtyElementIds().add(Integer.valueOf(parentListener.getElementId()));
                }
            }
        }
        return new UniImageLoadEvent(new UniImageLoadEventDetail(width, height));
    }
}
