package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniUniModalPageSharedData. Selector 0 builds the element tree
 * and any other value the native views.
 */
public final class ModalPageDispatch implements Function1 {
    public final int selector;
    public final UniUniModalPageSharedData sharedData;

    public ModalPageDispatch(UniUniModalPageSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        switch (this.selector) {
            case 0:
                return UniUniModalPageSharedData.renderForPage(this.sharedData, (UniPage) other);
            default:
                return UniUniModalPageSharedData.renderAltForPage(this.sharedData, (UniPage) other);
        }
    }
}
