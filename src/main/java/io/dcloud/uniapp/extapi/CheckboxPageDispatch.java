/*
 * Forwards a page argument and the captured checkbox shared data to one of four render or build
 * calls, picked by the selector when invoked.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

public final class CheckboxPageDispatch implements Function1 {
    public final int selector;
    public final UniCheckboxComponentSharedData sharedData;

    public CheckboxPageDispatch(UniCheckboxComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        // Selectors 0, 1 and 2 map to renderForPage, renderAltForPage and buildForPage; any other
        // value reaches buildAltForPage. An argument that is not a page fails the cast.
        switch (this.selector) {
            case 0:
                return UniCheckboxComponentSharedData.renderForPage(this.sharedData, (UniPage) other);
            case 1:
                return UniCheckboxComponentSharedData.renderAltForPage(this.sharedData, (UniPage) other);
            case 2:
                return UniCheckboxComponentSharedData.buildForPage(this.sharedData, (UniPage) other);
            default:
                return UniCheckboxComponentSharedData.buildAltForPage(this.sharedData, (UniPage) other);
        }
    }
}
