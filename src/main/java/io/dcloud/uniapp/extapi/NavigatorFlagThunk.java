package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

/**
 * Deferred call over shared data and reactivity. Selector 0 reads "a" for the native
 * views, and any other value for the elements.
 */
public final class NavigatorFlagThunk implements kotlin.jvm.functions.Function0 {
    public final UniNavigatorComponentSharedData sharedData;
    public final VueReactivity reactivity;
    // Chooses which flag invoke() computes.
    public final int selector;

    public NavigatorFlagThunk(UniNavigatorComponentSharedData uniNavigatorComponentSharedData, VueReactivity vueReactivity, int i) {
        selector = i;
        this.sharedData = uniNavigatorComponentSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        // The selector is final, so each instance always returns the same kind of result.
        switch (selector) {
            case 0:
                return UniNavigatorComponentSharedData.isNativeText(this.sharedData, this.reactivity);
            default:
                return UniNavigatorComponentSharedData.isText(this.sharedData, this.reactivity);
        }
    }
}
