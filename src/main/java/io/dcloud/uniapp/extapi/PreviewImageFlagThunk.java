package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

/**
 * Deferred call over shared data and reactivity. Selectors 0 to 2 run d, e and m; any other value
 * runs j.
 */
public final class PreviewImageFlagThunk implements kotlin.jvm.functions.Function0 {
    public final UniUniPreviewImageItemComponentSharedData sharedData;
    public final VueReactivity reactivity;
    // Chooses which flag invoke() computes.
    public final int selector;

    public PreviewImageFlagThunk(UniUniPreviewImageItemComponentSharedData uniUniPreviewImageItemComponentSharedData, VueReactivity vueReactivity, int i) {
        selector = i;
        this.sharedData = uniUniPreviewImageItemComponentSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        // The selector is final, so repeated invoke() calls on one instance always compute the
        // same flag.
        switch (selector) {
            case 0:
                return UniUniPreviewImageItemComponentSharedData.d(this.sharedData, this.reactivity);
            case 1:
                return UniUniPreviewImageItemComponentSharedData.e(this.sharedData, this.reactivity);
            case 2:
                return UniUniPreviewImageItemComponentSharedData.m(this.sharedData, this.reactivity);
            default:
                return UniUniPreviewImageItemComponentSharedData.j(this.sharedData, this.reactivity);
        }
    }
}
