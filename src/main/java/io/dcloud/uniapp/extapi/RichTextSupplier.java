/*
 * Delays a call to one of two UniRichTextComponentSharedData factories until invoke, capturing a
 * supplier, a page, shared data and reactivity at construction. Variant 0 calls
 * createNativeViewWithFallback and every other value calls createElementWithFallback. The fields
 * are final, so repeated invokes pass the same four objects each time.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

public final class RichTextSupplier implements Function0 {
    public final int variant;
    public final Function0 supplier;
    public final UniPage page;
    public final UniRichTextComponentSharedData sharedData;
    public final VueReactivity reactivity;

    public RichTextSupplier(Function0 producer, UniPage page, UniRichTextComponentSharedData uniRichTextComponentSharedData, VueReactivity vueReactivity, int n) {
        this.variant = n;
        this.supplier = producer;
        this.page = page;
        this.sharedData = uniRichTextComponentSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
        case 0: {
            return UniRichTextComponentSharedData.createNativeViewWithFallback(this.supplier, this.page, this.sharedData, this.reactivity);
        }
        }
        return UniRichTextComponentSharedData.createElementWithFallback(this.supplier, this.page, this.sharedData, this.reactivity);
    }
}
