/*
 * Defers a call on progress shared data with the captured reactivity until invoked, with the
 * selector choosing between two of its read methods.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class ProgressStateCheck implements Function0 {
    public final int selector;
    public final UniProgressComponentSharedData sharedData;
    public final VueReactivity reactivity;

    public ProgressStateCheck(UniProgressComponentSharedData sharedData, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke() {
        // Selector 0 calls readActive and every other value calls readActiveForNative; the result
        // is returned as is.
        switch (this.selector) {
            case 0:
                return UniProgressComponentSharedData.readActive(this.sharedData, this.reactivity);
            default:
                return UniProgressComponentSharedData.readActiveForNative(this.sharedData, this.reactivity);
        }
    }
}
