/*
 * Zero-argument callback that passes checkbox shared data and the captured reactivity to one of
 * four read methods, chosen by a selector fixed at construction.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class CheckboxStateCheck implements Function0 {
    public final int selector;
    public final UniCheckboxComponentSharedData sharedData;
    public final VueReactivity reactivity;

    /**
     * The fields are final, so the branch chosen here cannot change after construction.
     */
    public CheckboxStateCheck(UniCheckboxComponentSharedData sharedData, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke() {
        // Selectors 0 to 2 call readChecked, readDisabled and readCheckedNative in that order; any
        // other value, negative included, calls readDisabledNative.
        switch (this.selector) {
            case 0:
                return UniCheckboxComponentSharedData.readChecked(this.sharedData, this.reactivity);
            case 1:
                return UniCheckboxComponentSharedData.readDisabled(this.sharedData, this.reactivity);
            case 2:
                return UniCheckboxComponentSharedData.readCheckedNative(this.sharedData, this.reactivity);
            default:
                return UniCheckboxComponentSharedData.readDisabledNative(this.sharedData, this.reactivity);
        }
    }
}
