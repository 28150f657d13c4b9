/*
 * Holds a supplier, a page, shared data and reactivity so that a later no-argument invoke can call
 * one of two UniUniPreviewImageItemComponentSharedData factories with them. Variant 0 calls
 * createNativeViewComponent and any other value calls createElementWithFallback. Both receive the
 * four values in the order supplier, page, sharedData, reactivity, which is also the constructor's
 * order.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

public final class PreviewImageItemSupplier implements Function0 {
    public final int variant;
    public final Function0 supplier;
    public final UniPage page;
    public final UniUniPreviewImageItemComponentSharedData sharedData;
    public final VueReactivity reactivity;

    public PreviewImageItemSupplier(Function0 producer, UniPage page, UniUniPreviewImageItemComponentSharedData uniUniPreviewImageItemComponentSharedData, VueReactivity vueReactivity, int n) {
        this.variant = n;
        this.supplier = producer;
        this.page = page;
        this.sharedData = uniUniPreviewImageItemComponentSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
        case 0: {
            return UniUniPreviewImageItemComponentSharedData.createNativeViewComponent(this.supplier, this.page, this.sharedData, this.reactivity);
        }
        }
        return UniUniPreviewImageItemComponentSharedData.createElementWithFallback(this.supplier, this.page, this.sharedData, this.reactivity);
    }
}
