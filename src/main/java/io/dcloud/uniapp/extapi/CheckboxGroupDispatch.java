/*
 * Wraps a UniCheckboxGroupComponentSharedData and a selector into a one-argument Kotlin function
 * over a UniPage. Each call forwards the page and the shared data to one of two static factories
 * on UniCheckboxGroupComponentSharedData. The selector is final, so an instance picks the same
 * factory on every call.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;

public final class CheckboxGroupDispatch implements kotlin.jvm.functions.Function1 {
    public final UniCheckboxGroupComponentSharedData sharedData;
    // Chooses which page callback invoke() runs.
    public final int selector;

    public CheckboxGroupDispatch(UniCheckboxGroupComponentSharedData uniCheckboxGroupComponentSharedData, int i) {
        selector = i;
        this.sharedData = uniCheckboxGroupComponentSharedData;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast is unchecked, so a non-null argument that is not a UniPage throws
        // ClassCastException before the switch runs.
        UniPage page = (UniPage) obj;
        switch (selector) {
            case 0:
                return UniCheckboxGroupComponentSharedData.createCheckboxGroupViews(this.sharedData, page);
            // Any selector but 0 builds the element.
            default:
                return UniCheckboxGroupComponentSharedData.createCheckboxGroupElement(this.sharedData, page);
        }
    }
}
