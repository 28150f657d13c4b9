package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniSwitchComponentSharedData. Selector 0 builds the native views and
 * any other value the element.
 */
public final class SwitchPageDispatch implements Function1 {
    public final int selector;
    public final UniSwitchComponentSharedData sharedData;

    public SwitchPageDispatch(UniSwitchComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        switch (this.selector) {
            case 0:
                // A non-UniPage argument throws ClassCastException here.
                return UniSwitchComponentSharedData.buildSwitchNativeViews(this.sharedData, (UniPage) other);
            default:
                return UniSwitchComponentSharedData.buildSwitchElement(this.sharedData, (UniPage) other);
        }
    }
}
