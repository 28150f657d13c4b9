package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniCameraComponentSharedData. Selector 0 builds the native views and
 * any other value the element.
 */
public final class CameraPageDispatch implements Function1 {
    public final int selector;
    public final UniCameraComponentSharedData sharedData;

    public CameraPageDispatch(UniCameraComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        switch (this.selector) {
            case 0:
                return UniCameraComponentSharedData.createCameraViews(this.sharedData, (UniPage) other);
            default:
                return UniCameraComponentSharedData.createCameraElement(this.sharedData, (UniPage) other);
        }
    }
}
