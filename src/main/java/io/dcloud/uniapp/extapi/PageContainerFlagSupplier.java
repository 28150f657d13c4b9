/*
 * Wraps one of four boolean queries on UniPageContainerComponentSharedData as a Kotlin Function0,
 * always passing the captured shared data and reactivity. Variants 0, 1 and 2 call
 * isNativeVisible, isNativeActive and isElementVisible, and any other value calls isElementActive.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

public final class PageContainerFlagSupplier implements Function0 {
    public final int variant;
    public final UniPageContainerComponentSharedData sharedData;
    public final VueReactivity reactivity;

    public PageContainerFlagSupplier(UniPageContainerComponentSharedData uniPageContainerComponentSharedData, VueReactivity vueReactivity, int n) {
        this.variant = n;
        this.sharedData = uniPageContainerComponentSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        boolean bl;
        switch (this.variant) {
        case 0: {
            bl = UniPageContainerComponentSharedData.isNativeVisible(this.sharedData, this.reactivity);
            break;
        }
        case 1: {
            bl = UniPageContainerComponentSharedData.isNativeActive(this.sharedData, this.reactivity);
            break;
        }
        case 2: {
            bl = UniPageContainerComponentSharedData.isElementVisible(this.sharedData, this.reactivity);
            break;
        }
        default: {
            bl = UniPageContainerComponentSharedData.isElementActive(this.sharedData, this.reactivity);
        }
        }
        // The primitive result is boxed to Boolean because invoke returns Object.
        return bl;
    }
}
