/*
 * Holds the page, shared data, reactivity and two suppliers behind a Kotlin Function0 until invoke
 * calls one of two UniChooseLocationPageSharedData item builders. Variant 0 calls
 * buildKotlinItemsLoopImpl and any other value calls buildNativeItemsForImpl, both with the same
 * five arguments.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

public final class ChooseLocationSupplier implements Function0 {
    public final int variant;
    public final Function0 supplierA;
    public final Function0 supplierB;
    public final UniPage page;
    public final UniChooseLocationPageSharedData sharedData;
    public final VueReactivity reactivity;

    /**
     * The constructor order (page, sharedData, reactivity, producer, producer2) is the order in
     * which the builders receive the values.
     */
    public ChooseLocationSupplier(UniPage page, UniChooseLocationPageSharedData uniChooseLocationPageSharedData, VueReactivity vueReactivity,
            Function0 producer, Function0 producer2, int n) {
        this.variant = n;
        this.page = page;
        this.sharedData = uniChooseLocationPageSharedData;
        this.reactivity = vueReactivity;
        this.supplierA = producer;
        this.supplierB = producer2;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
        case 0: {
            return UniChooseLocationPageSharedData.buildKotlinItemsLoopImpl(this.page, this.sharedData, this.reactivity, this.supplierA, this.supplierB);
        }
        }
        return UniChooseLocationPageSharedData.buildNativeItemsForImpl(this.page, this.sharedData, this.reactivity, this.supplierA, this.supplierB);
    }
}
