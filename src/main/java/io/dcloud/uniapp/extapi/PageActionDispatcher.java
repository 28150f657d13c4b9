/*
 * Maps an integer fixed at construction to one static factory, so a single Function1 type can
 * stand for thirty builders that each take only a UniPage. Variants 0 to 8 call
 * UniChooseLocationPageSharedData factories. Variants 9 to 28 call danmaku, input, list view,
 * loading, page container, picker page, preview image, progress and radio factories. Any other
 * value falls through to UniRadioComponentSharedData.createNativeTextViewArray. The instance
 * captures nothing but the variant, so every call with the same variant reaches the same factory.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.runtime.UniPage;

public final class PageActionDispatcher implements Function1 {
    /**
     * Read on every invoke. Values outside 0 to 28, such as 29 or -1, select the default radio
     * factory.
     */
    public final int variant;

    public PageActionDispatcher(int n) {
        this.variant = n;
    }

    @Override
    public final Object invoke(Object object) {
        // The cast runs before the switch, so a non-UniPage argument throws ClassCastException
        // whatever the variant, while a null argument is handed on to the factory.
        UniPage uniPage = (UniPage)object;
        switch (this.variant) {
        case 0: {
            return UniChooseLocationPageSharedData.createNativeViewPairImpl(uniPage);
        }
        case 1: {
            return UniChooseLocationPageSharedData.createSingleNativeViewImpl(uniPage);
        }
        case 2: {
            return UniChooseLocationPageSharedData.createNativeViewRowImpl(uniPage);
        }
        case 3: {
            return UniChooseLocationPageSharedData.createNativeScrollViewsImpl(uniPage);
        }
        case 4: {
            return UniChooseLocationPageSharedData.createTextNodeImpl(uniPage);
        }
        case 5: {
            return UniChooseLocationPageSharedData.createKotlinTextRowImpl(uniPage);
        }
        case 6: {
            return UniChooseLocationPageSharedData.createViewNodeImpl(uniPage);
        }
        case 7: {
            return UniChooseLocationPageSharedData.createSingleNativeTextImpl(uniPage);
        }
        case 8: {
            return UniChooseLocationPageSharedData.createScrollContainerImpl(uniPage);
        }
        // From this point the factories belong to other component classes, grouped by class in
        // consecutive variants.
        case 9: {
            return UniDanmakuComponentSharedData.createTextElement(uniPage);
        }
        case 10: {
            return UniDanmakuComponentSharedData.createNativeTextView(uniPage);
        }
        case 11: {
            return UniInputComponentSharedData.createTextElement(uniPage);
        }
        case 12: {
            return UniInputComponentSharedData.createNativeTextViews(uniPage);
        }
        case 13: {
            return UniListViewComponentSharedData.createListElement(uniPage);
        }
        case 14: {
            return UniListViewComponentSharedData.createNativeViews(uniPage);
        }
        case 15: {
            return UniLoadingComponentSharedData.createLoadingView(uniPage);
        }
        case 16: {
            return UniPageContainerComponentSharedData.createNativeDefaultViews(uniPage);
        }
        case 17: {
            return UniPageContainerComponentSharedData.createRootElement(uniPage);
        }
        case 18: {
            return UniPickerPageSharedData.buildNativeTitleView(uniPage);
        }
        case 19: {
            return UniPickerPageSharedData.createRootTextElement(uniPage);
        }
        case 20: {
            return UniPreviewImagePageSharedData.createElementWithText(uniPage);
        }
        case 21: {
            return UniPreviewImagePageSharedData.createEmptyView(uniPage);
        }
        case 22: {
            return UniPreviewImagePageSharedData.createViewElement(uniPage);
        }
        case 23: {
            return UniPreviewImagePageSharedData.createNativeViewPairArray(uniPage);
        }
        case 24: {
            return UniPreviewImagePageSharedData.createNativeViewHolder(uniPage);
        }
        case 25: {
            return UniPreviewImagePageSharedData.createPreviewImageRoot(uniPage);
        }
        case 26: {
            return UniProgressComponentSharedData.createTextElement(uniPage);
        }
        case 27: {
            return UniProgressComponentSharedData.createNativeTextViews(uniPage);
        }
        // Variant 28 and the default both go to UniRadioComponentSharedData, so changing the
        // default also changes what out-of-range values build.
        case 28: {
            return UniRadioComponentSharedData.createPlaceholderTextElement(uniPage);
        }
        }
        return UniRadioComponentSharedData.createNativeTextViewArray(uniPage);
    }
}
