/*
 * Defers a call on UniButtonComponentSharedData until the function is invoked, passing the
 * captured shared data and reactivity unchanged.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class ButtonStateCheck implements Function0 {
    public final int selector;
    public final UniButtonComponentSharedData sharedData;
    public final VueReactivity reactivity;

    public ButtonStateCheck(UniButtonComponentSharedData sharedData, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke() {
        // Selector 0 calls isNativeVisible; every other value, including negative ones, falls
        // through to isVisible.
        switch (this.selector) {
            case 0:
                return UniButtonComponentSharedData.isNativeVisible(this.sharedData, this.reactivity);
            default:
                return UniButtonComponentSharedData.isVisible(this.sharedData, this.reactivity);
        }
    }
}
