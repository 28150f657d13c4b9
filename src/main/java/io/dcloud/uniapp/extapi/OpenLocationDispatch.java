/*
 * Binds UniOpenLocationPageSharedData into a one-argument Kotlin function over a UniPage. Selector
 * 0 forwards the page and shared data to createNativeViews.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;

public final class OpenLocationDispatch implements kotlin.jvm.functions.Function1 {
    public final UniOpenLocationPageSharedData sharedData;
    // Chooses which page callback invoke() runs.
    public final int selector;

    public OpenLocationDispatch(UniOpenLocationPageSharedData uniOpenLocationPageSharedData, int i) {
        selector = i;
        this.sharedData = uniOpenLocationPageSharedData;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast is unchecked, so a non-null argument that is not a UniPage throws
        // ClassCastException whatever the selector.
        UniPage page = (UniPage) obj;
        switch (selector) {
            case 0:
                return UniOpenLocationPageSharedData.createNativeViews(this.sharedData, page);
            // Any selector but 0 builds the element.
            default:
                return UniOpenLocationPageSharedData.createRootElement(this.sharedData, page);
        }
    }
}
