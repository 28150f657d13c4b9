/*
 * Defers a call on input shared data with the captured reactivity until invoked; the selector
 * chooses between two of its methods.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class InputStateCheck implements Function0 {
    public final int selector;
    public final UniInputComponentSharedData sharedData;
    public final VueReactivity reactivity;

    public InputStateCheck(UniInputComponentSharedData sharedData, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke() {
        // Selector 0 calls trackAForKotlin and any other value calls trackAForNative; the result
        // is returned unchanged.
        switch (this.selector) {
            case 0:
                return UniInputComponentSharedData.trackAForKotlin(this.sharedData, this.reactivity);
            default:
                return UniInputComponentSharedData.trackAForNative(this.sharedData, this.reactivity);
        }
    }
}
