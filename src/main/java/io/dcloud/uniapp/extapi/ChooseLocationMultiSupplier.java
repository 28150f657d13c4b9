package io.dcloud.uniapp.extapi;

import functions.Producer;
import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

/**
 * Variant 0 calls buildNativeRoot. Every other value calls buildElementRoot. Both get supplierA
 * before page, and supplierB to supplierE after reactivity, in constructor order. Reordering the
 * fields changes which producer fills each slot.
 */
public final class ChooseLocationMultiSupplier implements Producer {
    public final int variant;
    public final Producer supplierA;
    public final UniPage page;
    public final UniChooseLocationPageSharedData sharedData;
    public final VueReactivity reactivity;
    public final Producer supplierB;
    public final Producer supplierC;
    public final Producer supplierD;
    public final Producer supplierE;

    public ChooseLocationMultiSupplier(Producer producer, UniPage page, UniChooseLocationPageSharedData uniChooseLocationPageSharedData, VueReactivity vueReactivity, Producer producer2, Producer producer3, Producer producer4, Producer producer5, int n) {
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
        switch (this.variant) {
        case 0: {
            return UniChooseLocationPageSharedData.buildNativeRoot(this.supplierA, this.page, this.sharedData, this.reactivity, this.supplierB, this.supplierC, this.supplierD, this.supplierE);
        }
        }
        return UniChooseLocationPageSharedData.buildElementRoot(this.supplierA, this.page, this.sharedData, this.reactivity, this.supplierB, this.supplierC, this.supplierD, this.supplierE);
    }
}
