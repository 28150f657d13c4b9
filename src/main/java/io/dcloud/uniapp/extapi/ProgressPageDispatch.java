/*
 * Holds progress shared data and a selector. On invoke it casts the one argument to UniPage and
 * forwards both values to the chosen builder.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniProgressComponentSharedData. Selector 0 builds the native views
 * and any other value the element.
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
        // Only 0 picks createNativeViews; any other selector value, negatives included, picks
        // createRootElement. An argument that is not a page fails the cast.
        switch (this.selector) {
            case 0:
                return UniProgressComponentSharedData.createNativeViews(this.sharedData, (UniPage) other);
            default:
                return UniProgressComponentSharedData.createRootElement(this.sharedData, (UniPage) other);
        }
    }
}
