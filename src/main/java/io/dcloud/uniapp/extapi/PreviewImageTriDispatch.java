/*
 * Three-argument callback that puts the captured page and reactivity in front of its arguments and
 * forwards them to one of two item factories.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function3;

public final class PreviewImageTriDispatch implements Function3 {
    public final int selector;
    public final UniPage page;
    public final VueReactivity reactivity;

    public PreviewImageTriDispatch(UniPage page, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.page = page;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke(Object a, Object b, Object index) {
        switch (this.selector) {
            case 0:
                // The first two arguments pass through uncast, but the third must be a Number or
                // null or the cast throws. Selector 0 picks the fallback variant.
                return UniPreviewImagePageSharedData.createNativeItemComponentWithFallback(this.page, this.reactivity, a, b, (Number) index);
            default:
                return UniPreviewImagePageSharedData.createItemComponent(this.page, this.reactivity, a, b, (Number) index);
        }
    }
}
