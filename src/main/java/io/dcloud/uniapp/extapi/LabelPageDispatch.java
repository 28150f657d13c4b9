package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniLabelComponentSharedData. Selector 0 builds the native views and
 * any other value the element.
 */
public final class LabelPageDispatch implements Function1 {
    public final int selector;
    public final UniLabelComponentSharedData sharedData;

    public LabelPageDispatch(UniLabelComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        switch (this.selector) {
            case 0:
                return UniLabelComponentSharedData.createNativeLabelViews(this.sharedData, (UniPage) other);
            default:
                return UniLabelComponentSharedData.createLabelElement(this.sharedData, (UniPage) other);
        }
    }
}
