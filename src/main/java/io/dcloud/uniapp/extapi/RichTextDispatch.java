/*
 * Binds UniRichTextComponentSharedData into a one-argument Kotlin function that casts its argument
 * to UniPage. It forwards the page and shared data to createNativeViews for selector 0.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;

public final class RichTextDispatch implements kotlin.jvm.functions.Function1 {
    public final UniRichTextComponentSharedData sharedData;
    // Chooses which page callback invoke() runs.
    public final int selector;

    public RichTextDispatch(UniRichTextComponentSharedData uniRichTextComponentSharedData, int i) {
        selector = i;
        this.sharedData = uniRichTextComponentSharedData;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast is unchecked, so a non-null argument that is not a UniPage throws
        // ClassCastException.
        UniPage page = (UniPage) obj;
        switch (selector) {
            case 0:
                return UniRichTextComponentSharedData.createNativeViews(this.sharedData, page);
            // Any selector but 0 builds the element.
            default:
                return UniRichTextComponentSharedData.createViewElement(this.sharedData, page);
        }
    }
}
