/*
 * Zero-argument callback that forwards modal page shared data and reactivity to one of ten read
 * methods on UniUniModalPageSharedData, with the selector fixed at construction choosing which.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class ModalStateCheck implements Function0 {
    public final int selector;
    public final UniUniModalPageSharedData sharedData;
    public final VueReactivity reactivity;

    /**
     * The selector is stored alongside the data, so one class serves all ten reads while each
     * instance stays bound to a single one.
     */
    public ModalStateCheck(UniUniModalPageSharedData sharedData, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke() {
        // Cases 0 to 8 call readNativeE, readA, readKotlinC, readE, readNativeH, readNativeL,
        // readNativeA, readNativeC and readH in that order; any other selector, including negative
        // values, calls readL.
        switch (this.selector) {
            case 0:
                return UniUniModalPageSharedData.readNativeE(this.sharedData, this.reactivity);
            case 1:
                return UniUniModalPageSharedData.readA(this.sharedData, this.reactivity);
            case 2:
                return UniUniModalPageSharedData.readKotlinC(this.sharedData, this.reactivity);
            case 3:
                return UniUniModalPageSharedData.readE(this.sharedData, this.reactivity);
            case 4:
                return UniUniModalPageSharedData.readNativeH(this.sharedData, this.reactivity);
            case 5:
                return UniUniModalPageSharedData.readNativeL(this.sharedData, this.reactivity);
            case 6:
                return UniUniModalPageSharedData.readNativeA(this.sharedData, this.reactivity);
            case 7:
                return UniUniModalPageSharedData.readNativeC(this.sharedData, this.reactivity);
            case 8:
                return UniUniModalPageSharedData.readH(this.sharedData, this.reactivity);
            default:
                return UniUniModalPageSharedData.readL(this.sharedData, this.reactivity);
        }
    }
}
