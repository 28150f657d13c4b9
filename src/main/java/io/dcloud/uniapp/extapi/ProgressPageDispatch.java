package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniProgressComponentSharedData. Selector 0 selects renderForPage and
 * any other value selects renderAltForPage.
 */
public final class ProgressPageDispatch implements Function1 {
    public final int selector;
    public final UniProgressComponentSharedData sharedData;

    public ProgressPageDispatch(UniProgressComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        switch (this.selector) {
            case 0:
                return UniProgressComponentSharedData.renderForPage(this.sharedData, (UniPage) other);
            default:
                return UniProgressComponentSharedData.renderAltForPage(this.sharedData, (UniPage) other);
        }
    }
}
