/*
 * Zero-argument callback that forwards a captured action and page to one of thirteen slot or
 * content builders across the button, checkbox, navigator, page-container, radio and swiper-item
 * shared data types. The selector, fixed at construction, picks the builder. Only case 0 runs the
 * action itself before the call; every other case hands the action on unevaluated.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;
import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function0;

public final class ComponentActionDispatch implements Function0 {
    public final int selector;
    public final Function0 action;
    public final UniPage page;

    /**
     * The action is stored as given and is called within this class only when case 0 runs.
     */
    public ComponentActionDispatch(Function0 action, UniPage page, int selector) {
        this.selector = selector;
        this.action = action;
        this.page = page;
    }
    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                // The action is invoked here, and its result must be a UniNativeBaseView array or
                // the cast throws ClassCastException.
                return UniButtonComponentSharedData.buildNativeFallbackView(this.page, (UniNativeBaseView[]) this.action.invoke());
            case 1:
                return UniCheckboxComponentSharedData.elementSlotWrapper(this.action, this.page);
            case 2:
                return UniCheckboxComponentSharedData.nativeViewSlotWrapper(this.action, this.page);
            case 3:
                return UniNavigatorComponentSharedData.renderNativeViewSlotAlt(this.action, this.page);
            case 4:
                return UniNavigatorComponentSharedData.renderNativeViewSlot(this.action, this.page);
            case 5:
                return UniNavigatorComponentSharedData.renderFallbackElementSlot(this.action, this.page);
            case 6:
                return UniNavigatorComponentSharedData.renderDefaultElementSlot(this.action, this.page);
            case 7:
                return UniPageContainerComponentSharedData.createNativeSlotView(this.action, this.page);
            case 8:
                return UniPageContainerComponentSharedData.createDefaultSlotElement(this.action, this.page);
            case 9:
                return UniRadioComponentSharedData.createNativeViewSlotWithView(this.action, this.page);
            case 10:
                return UniRadioComponentSharedData.createElementSlotWithElement(this.action, this.page);
            case 11:
                return UniSwiperItemComponentSharedData.createNativeItemContent(this.action, this.page);
            // Every selector outside 0 to 11, including negative values, lands here on
            // createElementContent.
            default:
                return UniSwiperItemComponentSharedData.createElementContent(this.action, this.page);
        }
    }
}
