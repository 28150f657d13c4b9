/*
 * Holds textarea shared data and a selector. On invoke it casts the argument to UniPage and
 * forwards both values to the chosen builder.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniTextareaComponentSharedData. Selector 0 builds the native views
 * and any other value the element.
 */
public final class TextareaPageDispatch implements Function1 {
    public final int selector;
    public final UniTextareaComponentSharedData sharedData;

    public TextareaPageDispatch(UniTextareaComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        // Only 0 picks createNativeViewsWithSetData; any other selector picks
        // buildTextareaElement. An argument that is not a page throws ClassCastException first.
        switch (this.selector) {
            case 0:
                return UniTextareaComponentSharedData.createNativeViewsWithSetData(this.sharedData, (UniPage) other);
            default:
                return UniTextareaComponentSharedData.buildTextareaElement(this.sharedData, (UniPage) other);
        }
    }
}
