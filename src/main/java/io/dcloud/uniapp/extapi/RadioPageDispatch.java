/*
 * Forwards a page argument and the captured radio shared data to one of four render or build
 * calls, chosen by the selector on each invoke.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

public final class RadioPageDispatch implements Function1 {
    public final int selector;
    public final UniRadioComponentSharedData sharedData;

    public RadioPageDispatch(UniRadioComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        // Selectors 0, 1 and 2 map to renderForPage, renderAltForPage and buildForPage; any other
        // value reaches buildAltForPage. An argument that is not a page fails the cast.
        switch (this.selector) {
            case 0:
                return UniRadioComponentSharedData.renderForPage(this.sharedData, (UniPage) other);
            case 1:
                return UniRadioComponentSharedData.renderAltForPage(this.sharedData, (UniPage) other);
            case 2:
                return UniRadioComponentSharedData.buildForPage(this.sharedData, (UniPage) other);
            default:
                return UniRadioComponentSharedData.buildAltForPage(this.sharedData, (UniPage) other);
        }
    }
}
