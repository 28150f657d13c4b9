/*
 * Binds UniRadioGroupComponentSharedData into a one-argument Kotlin function over a UniPage.
 * Selector 0 sends the page and shared data to createRadioGroupViews, the same layout as the
 * checkbox-group dispatcher.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;

public final class RadioGroupDispatch implements kotlin.jvm.functions.Function1 {
    public final UniRadioGroupComponentSharedData sharedData;
    // Chooses which page callback invoke() runs.
    public final int selector;

    public RadioGroupDispatch(UniRadioGroupComponentSharedData uniRadioGroupComponentSharedData, int i) {
        selector = i;
        this.sharedData = uniRadioGroupComponentSharedData;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast is unchecked, so a non-null argument that is not a UniPage throws
        // ClassCastException.
        UniPage page = (UniPage) obj;
        switch (selector) {
            case 0:
                return UniRadioGroupComponentSharedData.createRadioGroupViews(this.sharedData, page);
            // Any selector but 0 builds the element.
            default:
                return UniRadioGroupComponentSharedData.createRadioGroupElement(this.sharedData, page);
        }
    }
}
