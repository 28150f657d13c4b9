/*
 * Evaluates one of two boolean conditions on UniRichTextComponentSharedData each time it is
 * invoked as a Kotlin Function0. Variant 0 calls isNativeConditionEnabled and any other value
 * calls isConditionEnabled, both with the captured shared data and reactivity.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

public final class RichTextFlagSupplier implements Function0 {
    public final int variant;
    public final UniRichTextComponentSharedData sharedData;
    public final VueReactivity reactivity;

    public RichTextFlagSupplier(UniRichTextComponentSharedData uniRichTextComponentSharedData, VueReactivity vueReactivity, int n) {
        this.variant = n;
        this.sharedData = uniRichTextComponentSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        boolean bl;
        switch (this.variant) {
        case 0: {
            bl = UniRichTextComponentSharedData.isNativeConditionEnabled(this.sharedData, this.reactivity);
            break;
        }
        default: {
            bl = UniRichTextComponentSharedData.isConditionEnabled(this.sharedData, this.reactivity);
        }
        }
        // Boxed to Boolean to fit the Object return type.
        return bl;
    }
}
