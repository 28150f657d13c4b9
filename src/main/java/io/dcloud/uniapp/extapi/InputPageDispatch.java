package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * One-argument callback that passes its argument to UniInputComponentSharedData along with the
 * captured shared data. Selector 0 builds the native views and any other value the element.
 */
public final class InputPageDispatch implements Function1 {
    public final int selector;
    public final UniInputComponentSharedData sharedData;

    public InputPageDispatch(UniInputComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        switch (this.selector) {
            case 0:
                // The argument must be a UniPage or null. Any other type throws ClassCastException
                // before the call.
                return UniInputComponentSharedData.createNativeViews(this.sharedData, (UniPage) other);
            default:
                return UniInputComponentSharedData.createCustomInputElement(this.sharedData, (UniPage) other);
        }
    }
}
