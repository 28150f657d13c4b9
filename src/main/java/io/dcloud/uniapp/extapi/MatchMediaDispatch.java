/*
 * Binds a UniMatchMediaComponentSharedData into a one-argument Kotlin function over a UniPage.
 * Unlike the checkbox, radio and rich-text dispatchers, selector 0 here picks the element factory
 * rather than the native views.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;

public final class MatchMediaDispatch implements kotlin.jvm.functions.Function1 {
    public final UniMatchMediaComponentSharedData sharedData;
    // Chooses which page callback invoke() runs.
    public final int selector;

    public MatchMediaDispatch(UniMatchMediaComponentSharedData uniMatchMediaComponentSharedData, int i) {
        selector = i;
        this.sharedData = uniMatchMediaComponentSharedData;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast is unchecked, so a non-null argument that is not a UniPage throws
        // ClassCastException.
        UniPage page = (UniPage) obj;
        switch (selector) {
            case 0:
                return UniMatchMediaComponentSharedData.createMatchMediaElement(this.sharedData, page);
            // Every selector except 0, negatives included, builds the native views.
            default:
                return UniMatchMediaComponentSharedData.createMatchMediaViews(this.sharedData, page);
        }
    }
}
