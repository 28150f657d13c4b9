/*
 * Zero-argument callback that, given only a page, calls one of seven default slot or content
 * builders spread over checkbox, radio, swiper-item and verify-template shared data.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function0;

public final class PageStateDispatch implements Function0 {
    public final int selector;
    public final UniPage page;

    /**
     * Here the selector comes first, unlike the other dispatch classes, where it is the last
     * constructor argument.
     */
    public PageStateDispatch(int selector, UniPage page) {
        this.selector = selector;
        this.page = page;
    }
    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return UniCheckboxComponentSharedData.defaultElementSlot(this.page);
            case 1:
                return UniCheckboxComponentSharedData.nativeSlotDefault(this.page);
            case 2:
                return UniRadioComponentSharedData.createDefaultNativeViewSlot(this.page);
            case 3:
                return UniRadioComponentSharedData.createDefaultElementSlot(this.page);
            case 4:
                return UniSwiperItemComponentSharedData.createNativeSlotContent(this.page);
            case 5:
                return UniSwiperItemComponentSharedData.createSlotContent(this.page);
            // Any selector outside 0 to 5 reaches createTextNode.
            default:
                return UniVerifyTemplatePagePageSharedData.createTextNode(this.page);
        }
    }
}
