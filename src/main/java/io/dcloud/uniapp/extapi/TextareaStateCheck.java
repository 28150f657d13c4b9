package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

/**
 * Zero-argument callback over textarea shared data and reactivity. Selector 0 reads "a" for the native
 * views and any other value for the element.
 */
public final class TextareaStateCheck implements Function0 {
    public final int selector;
    public final UniTextareaComponentSharedData sharedData;
    public final VueReactivity reactivity;

    public TextareaStateCheck(UniTextareaComponentSharedData sharedData, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return UniTextareaComponentSharedData.getBooleanA(this.sharedData, this.reactivity);
            default:
                return UniTextareaComponentSharedData.getCreateBooleanA(this.sharedData, this.reactivity);
        }
    }
}
