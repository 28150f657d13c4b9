/*
 * Exposes fourteen static readers on UniChooseLocationPageSharedData as one no-argument Kotlin
 * function, with the branch fixed by the selector given at construction. Each call passes the same
 * shared data and reactivity pair and returns whatever the chosen reader returns. Each Kotlin
 * reader at index n (0 to 6) is paired with its native counterpart at n + 7. For example,
 * isActiveKotlinImpl sits at 2 and isActiveNativeImpl at 9, and getKotlinItemsImpl sits at 5 and
 * getNativeItemsImpl at 12.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

/**
 * Deferred call over shared data and reactivity, choosing among fourteen readers (seven
 * for the elements, seven for the native views) by selector.
 */
public final class ChooseLocationThunk implements kotlin.jvm.functions.Function0 {
    public final UniChooseLocationPageSharedData sharedData;
    public final VueReactivity reactivity;
    // Chooses which callback invoke() runs.
    public final int selector;

    public ChooseLocationThunk(UniChooseLocationPageSharedData uniChooseLocationPageSharedData, VueReactivity vueReactivity, int i) {
        selector = i;
        this.sharedData = uniChooseLocationPageSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return UniChooseLocationPageSharedData.isVisibleKotlinImpl(this.sharedData, this.reactivity);
            case 1:
                return UniChooseLocationPageSharedData.isEnabledKotlinImpl(this.sharedData, this.reactivity);
            case 2:
                return UniChooseLocationPageSharedData.isActiveKotlinImpl(this.sharedData, this.reactivity);
            case 3:
                return UniChooseLocationPageSharedData.isSecondaryKotlinImpl(this.sharedData, this.reactivity);
            case 4:
                return UniChooseLocationPageSharedData.isExpandedKotlinImpl(this.sharedData, this.reactivity);
            case 5:
                return UniChooseLocationPageSharedData.getKotlinItemsImpl(this.sharedData, this.reactivity);
            case 6:
                return UniChooseLocationPageSharedData.isEmptyKotlinImpl(this.sharedData, this.reactivity);
            case 7:
                return UniChooseLocationPageSharedData.isVisibleNativeImpl(this.sharedData, this.reactivity);
            case 8:
                return UniChooseLocationPageSharedData.isEnabledNativeImpl(this.sharedData, this.reactivity);
            case 9:
                return UniChooseLocationPageSharedData.isActiveNativeImpl(this.sharedData, this.reactivity);
            case 10:
                return UniChooseLocationPageSharedData.isSecondaryNativeImpl(this.sharedData, this.reactivity);
            case 11:
                return UniChooseLocationPageSharedData.isExpandedNativeImpl(this.sharedData, this.reactivity);
            case 12:
                return UniChooseLocationPageSharedData.getNativeItemsImpl(this.sharedData, this.reactivity);
            // Selector 13 completes the n + 7 pairing with isEmptyKotlinImpl at 6. The default
            // also takes 14, negatives and any other out-of-range value, so these read
            // isEmptyNativeImpl too.
            default:
                return UniChooseLocationPageSharedData.isEmptyNativeImpl(this.sharedData, this.reactivity);
        }
    }
}
