/*
 * Defers a call to renderItem or renderItemAlt on UniPreviewImagePageSharedData, passing the
 * captured page, VFor0 value and reactivity in that order.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class PreviewImageDispatch implements Function0 {
    public final int selector;
    public final UniPage page;
    public final UniPreviewImagePageSharedData_VFor0 preview;
    public final VueReactivity reactivity;

    public PreviewImageDispatch(UniPage page, UniPreviewImagePageSharedData_VFor0 preview, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.page = page;
        this.preview = preview;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke() {
        // Selector 0 calls renderItem and any other value calls renderItemAlt. No argument is
        // taken, so all input comes from the fields set at construction.
        switch (this.selector) {
            case 0:
                return UniPreviewImagePageSharedData.renderItem(this.page, this.preview, this.reactivity);
            default:
                return UniPreviewImagePageSharedData.renderItemAlt(this.page, this.preview, this.reactivity);
        }
    }
}
