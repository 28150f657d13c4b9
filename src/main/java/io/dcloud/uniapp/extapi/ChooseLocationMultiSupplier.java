/*
 * Packs eight captured values into a Kotlin Function0, so a later invoke calls one of two static
 * builders on UniChooseLocationPageSharedData with them. The variant fixed at construction picks
 * buildNativeRootImpl for 0 and buildElementRootImpl for every other value. Both builders receive
 * the final fields in constructor order: supplierA, page, sharedData, reactivity, then supplierB
 * through supplierE.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

public final class ChooseLocationMultiSupplier implements Function0 {
    public final int variant;
    public final Function0 supplierA;
    public final UniPage page;
    public final UniChooseLocationPageSharedData sharedData;
    public final VueReactivity reactivity;
    public final Function0 supplierB;
    public final Function0 supplierC;
    public final Function0 supplierD;
    public final Function0 supplierE;

    public ChooseLocationMultiSupplier(Function0 producer, UniPage page, UniChooseLocationPageSharedData uniChooseLocationPageSharedData, VueReactivity vueReactivity, Function0 producer2, Function0 producer3, Function0 producer4, Function0 producer5, int n) {
        this.variant = n;
        this.supplierA = producer;
        this.page = page;
        this.sharedData = uniChooseLocationPageSharedData;
        this.reactivity = vueReactivity;
        this.supplierB = producer2;
        this.supplierC = producer3;
        this.supplierD = producer4;
        this.supplierE = producer5;
    }

    @Override
    public final Object invoke() {
        // Any variant other than 0, including negatives, falls through to the element builder.
        switch (this.variant) {
        case 0: {
            return UniChooseLocationPageSharedData.buildNativeRootImpl(this.supplierA, this.page, this.sharedData, this.reactivity, this.supplierB, this.supplierC, this.supplierD, this.supplierE);
        }
        }
        return UniChooseLocationPageSharedData.buildElementRootImpl(this.supplierA, this.page, this.sharedData, this.reactivity, this.supplierB, this.supplierC, this.supplierD, this.supplierE);
    }
}
