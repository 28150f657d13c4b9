package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

/**
 * Deferred call over shared data and reactivity, choosing among fourteen static targets by
 * selector.
 */
public final class ChooseLocationThunk implements kotlin.jvm.functions.Function0 {
    public final UniChooseLocationPageSharedData sharedData;
    public final VueReactivity reactivity;
    // Chooses which callback invoke() runs.
    public final int selector;

    public ChooseLocationThunk(UniChooseLocationPageSharedData uniChooseLocationPageSharedData, VueReactivity vueReactivity, int i) {
        selector = i;
        this.sharedData = uniChooseLocationPageSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        // Callers pass these numbers directly, so renumbering a case changes which target existing
        // callers reach.
        switch (selector) {
            case 0:
                return UniChooseLocationPageSharedData.A(this.sharedData, this.reactivity);
            case 1:
                return UniChooseLocationPageSharedData.V(this.sharedData, this.reactivity);
            case 2:
                return UniChooseLocationPageSharedData.T(this.sharedData, this.reactivity);
            case 3:
                return UniChooseLocationPageSharedData.e0(this.sharedData, this.reactivity);
            case 4:
                return UniChooseLocationPageSharedData.L(this.sharedData, this.reactivity);
            case 5:
                return UniChooseLocationPageSharedData.u(this.sharedData, this.reactivity);
            case 6:
                return UniChooseLocationPageSharedData.X(this.sharedData, this.reactivity);
            case 7:
                return UniChooseLocationPageSharedData.p(this.sharedData, this.reactivity);
            case 8:
                return UniChooseLocationPageSharedData.t(this.sharedData, this.reactivity);
            case 9:
                return UniChooseLocationPageSharedData.H(this.sharedData, this.reactivity);
            case 10:
                return UniChooseLocationPageSharedData.Y(this.sharedData, this.reactivity);
            case 11:
                return UniChooseLocationPageSharedData.I(this.sharedData, this.reactivity);
            case 12:
                return UniChooseLocationPageSharedData.M(this.sharedData, this.reactivity);
            // Selector 13 and every unlisted value, negatives included, run d0.
            default:
                return UniChooseLocationPageSharedData.d0(this.sharedData, this.reactivity);
        }
    }
}
