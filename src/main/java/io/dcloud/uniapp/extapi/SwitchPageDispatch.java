package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniSwitchComponentSharedData. Selector 0 goes to renderForPage and
 * any other value to renderAltForPage.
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
                return UniSwitchComponentSharedData.renderForPage(this.sharedData, (UniPage) other);
            default:
                return UniSwitchComponentSharedData.renderAltForPage(this.sharedData, (UniPage) other);
        }
    }
}
