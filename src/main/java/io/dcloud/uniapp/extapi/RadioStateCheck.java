/*
 * Zero-argument callback that passes radio shared data and the captured reactivity to one of four
 * methods, selected by a value fixed at construction.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class RadioStateCheck implements Function0 {
    public final int selector;
    public final UniRadioComponentSharedData sharedData;
    public final VueReactivity reactivity;

    public RadioStateCheck(UniRadioComponentSharedData sharedData, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke() {
        // Selectors 0 to 2 call isDisabled, isDisabledNative and isChecked in that order; any
        // other value, negatives included, calls isCheckedNative.
        switch (this.selector) {
            case 0:
                return UniRadioComponentSharedData.isDisabled(this.sharedData, this.reactivity);
            case 1:
                return UniRadioComponentSharedData.isDisabledNative(this.sharedData, this.reactivity);
            case 2:
                return UniRadioComponentSharedData.isChecked(this.sharedData, this.reactivity);
            default:
                return UniRadioComponentSharedData.isCheckedNative(this.sharedData, this.reactivity);
        }
    }
}
