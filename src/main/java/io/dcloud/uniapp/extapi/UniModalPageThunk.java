package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

/**
 * Deferred call passing the captured page, shared data and reactivity to the element component
 * branch for selector 0, or to the native one for any other value.
 */
public final class UniModalPageThunk implements kotlin.jvm.functions.Function0 {
    public final UniPage page;
    public final UniUniModalPageSharedData sharedData;
    public final VueReactivity reactivity;
    // Chooses which callback invoke() runs.
    public final int selector;

    public UniModalPageThunk(UniPage uniPage, UniUniModalPageSharedData uniUniModalPageSharedData, VueReactivity vueReactivity, int i) {
        selector = i;
        this.page = uniPage;
        this.sharedData = uniUniModalPageSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        // The selector is final, so repeated invoke() calls on one instance always hit the same
        // target.
        switch (selector) {
            case 0: {
                UniUniModalPageSharedData sharedData = this.sharedData;
                VueReactivity reactivity = this.reactivity;
                return UniUniModalPageSharedData.renderComponent(this.page, sharedData, reactivity);
            }
            default: {
                UniUniModalPageSharedData sharedData = this.sharedData;
                VueReactivity reactivity = this.reactivity;
                return UniUniModalPageSharedData.renderNativeComponent(this.page, sharedData, reactivity);
            }
        }
    }
}
