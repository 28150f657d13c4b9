package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

/**
 * Deferred call over shared data and reactivity. Selectors 0 to 2 read "a" and "c" for the elements
 * and "a" for the native views; any other value reads "c" for the native views.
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
                return UniUniPreviewImageItemComponentSharedData.isSlotShown(this.sharedData, this.reactivity);
            case 1:
                return UniUniPreviewImageItemComponentSharedData.isImageShown(this.sharedData, this.reactivity);
            case 2:
                return UniUniPreviewImageItemComponentSharedData.isSlotShownNative(this.sharedData, this.reactivity);
            default:
                return UniUniPreviewImageItemComponentSharedData.isImageShownNative(this.sharedData, this.reactivity);
        }
    }
}
